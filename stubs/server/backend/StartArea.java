// The OA backend stand-in's start-up endpoints: login (users table), the home menu (menus, its counts
// taken from other tables), the app releases (app_versions, the APK as Base64), the contact
// directory (users with their staff details, depts, personal contact_groups; changed entries in
// staff_changes until staffalready logs them in staff_delivered), subordinates and leaders (depts.leader),
// customer records (customers) and the web pages of web-only menu items (wages, bulletins).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

final class StartArea {

    private StartArea() {
    }

    static void register(OaServer s) {
        // usrname/usrpws against the users table; the user's record, with the settings' title as Addition.
        s.route("/p/account/actmgr/login", req -> {
            JSONObject user = s.find("users", "username", req.p("usrname"));
            if (user == null || !user.optString("password").equals(req.p("usrpws"))) {
                return OaServer.reply(1, "用户名或密码错误").put("Addition", s.setting("title"));
            }
            JSONObject item = new JSONObject()
                    .put("sdid", user.optString("sdid"))
                    .put("name", user.optString("name"))
                    .put("dept_name", user.optString("dept_name"))
                    .put("tdid", user.optString("tdid"))
                    .put("jPushTag", user.optString("jPushTag"));
            return OaServer.ok(Collections.singletonList(item)).put("message", "登录成功")
                    .put("Addition", s.setting("title"));
        });
        // The latest release (by tau_date).
        s.service("getVersion", req -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject v : s.rows("app_versions")) {
                if (items.isEmpty() || v.optString("tau_date").compareTo(items.get(0).optString("tau_date")) > 0) {
                    items = Collections.singletonList(new JSONObject().put("sdid", v.optString("sdid"))
                            .put("tau_path", v.optString("tau_path")).put("tau_date", v.optString("tau_date"))
                            .put("tau_version", v.optString("tau_version")));
                }
            }
            return OaServer.ok(items);
        });
        // The release file named by tau_path (and its sdid, tau_date).
        OaServer.Endpoint download = req -> {
            for (JSONObject v : s.where("app_versions", "tau_path", req.p("tau_path"))) {
                if (v.optString("sdid").equals(req.p("sdid")) && v.optString("tau_date").equals(req.p("tau_date"))) {
                    return Base64.getDecoder().decode(v.optString("apk"));
                }
            }
            return null;
        };
        s.service("APPDownload", download);
        s.service("sAPPDownload", download);
        // The whole directory: every user (types 0) and the personal groups of sdid (types 1).
        s.service("getSearch", req -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject user : s.rows("users")) {
                items.add(entry(s, user, 0, user.optString("tdid"), user.optString("dept_name")));
            }
            for (JSONObject g : s.where("contact_groups", "owner", req.p("sdid"))) {
                items.add(entry(s, s.find("users", "sdid", g.optString("sdid")), 1, g.optString("tdid"), g.optString("dept_name")));
            }
            return OaServer.ok(items);
        });
        // The changed entries (staff_changes) not yet delivered to sdid.
        s.service("getstaffupdate", req -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject c : s.rows("staff_changes")) {
                if (!delivered(s, req.p("sdid"), c.optString("sdid"))) {
                    JSONObject user = s.find("users", "sdid", c.optString("sdid"));
                    items.add(entry(s, user, 0, user.optString("tdid"), user.optString("dept_name")));
                }
            }
            return OaServer.ok(items);
        });
        // Logs the changed entries sdid ("12,40") as delivered to cursdid.
        s.service("staffalready", req -> {
            for (String sdid : req.p("sdid").split(",")) {
                if (!delivered(s, req.p("cursdid"), sdid)) {
                    s.insert("staff_delivered", new JSONObject().put("cursdid", req.p("cursdid")).put("sdid", sdid));
                }
            }
            return OaServer.reply(0, "");
        });
        // The menu items, each counting the rows of count_table whose count_key is sdid (and that match
        // count_where); a tam_url given as a path is served here.
        s.service("getmenu", req -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject m : s.rows("menus")) {
                int count = 0;
                if (m.has("count_table")) {
                    for (JSONObject r : s.where(m.getString("count_table"), m.getString("count_key"), req.p("sdid"))) {
                        count += matches(r, m.optJSONObject("count_where")) ? 1 : 0;
                    }
                }
                String url = m.optString("tam_url");
                items.add(new JSONObject().put("tam_id", m.getString("tam_id")).put("count", count)
                        .put("tam_icon", m.optString("tam_icon")).put("tam_name", m.optString("tam_name"))
                        .put("tam_url", url.startsWith("/") ? "http://" + s.address() + url : url));
            }
            return OaServer.ok(items);
        });
        // SDID's subordinates as one nested list: the users of the departments SDID leads.
        s.service("GetSuborInfo", req -> {
            List<JSONObject> people = new ArrayList<>();
            for (JSONObject d : s.where("depts", "leader", req.p("SDID"))) {
                for (JSONObject u : s.where("users", "tdid", d.optString("tdid"))) {
                    if (!u.optString("sdid").equals(req.p("SDID"))) {
                        people.add(new JSONObject().put("sdid", u.optString("sdid")).put("name", u.optString("name"))
                                .put("tdid", u.optString("tdid")).put("dept_name", u.optString("dept_name")));
                    }
                }
            }
            return OaServer.reply(0, "").put("datalist", new JSONArray().put(new JSONArray(people)));
        });
        // Addition "1" when SDID leads a department, else "0"; datalist: the departments SDID leads
        // (TDID "") or the sub-departments and people of department TDID, NUM counting the work records
        // waiting for SDID's review.
        s.service("GetSuborInfos", req -> {
            boolean leader = !s.where("depts", "leader", req.p("SDID")).isEmpty();
            List<JSONObject> items = new ArrayList<>();
            if (leader) {
                List<JSONObject> depts = req.p("TDID").isEmpty() ? s.where("depts", "leader", req.p("SDID"))
                        : s.where("depts", "parent", req.p("TDID"));
                for (JSONObject d : depts) {
                    boolean child = !s.where("users", "tdid", d.optString("tdid")).isEmpty()
                            || !s.where("depts", "parent", d.optString("tdid")).isEmpty();
                    items.add(new JSONObject().put("TYPE", "0").put("ID", d.optString("tdid")).put("CHILD", child ? "1" : "0")
                            .put("NAME", d.optString("dept_name"))
                            .put("NUM", DailyArea.waitingCount(s, req.p("SDID"), s.where("users", "tdid", d.optString("tdid")))));
                }
                for (JSONObject u : s.where("users", "tdid", req.p("TDID"))) {
                    items.add(new JSONObject().put("TYPE", "1").put("ID", u.optString("sdid")).put("CHILD", "0")
                            .put("NAME", u.optString("name")).put("NUM", DailyArea.waitingCount(s, req.p("SDID"), Collections.singletonList(u))));
                }
            }
            return OaServer.ok(items).put("Addition", leader ? "1" : "0");
        });
        // Addition 1 when leadersdid leads a department, else 0; datalist: page `pages` (10 a page) of
        // the customer records (owner tci_sdid) of sdid, or else of leadersdid and the people of the
        // departments they lead, or else all, narrowed to department tdid and to names holding tci_hospitalname.
        s.service("CustomerInformationQuery", req -> {
            List<String> owners = new ArrayList<>(Arrays.asList(req.p("sdid").isEmpty() ? req.p("leadersdid") : req.p("sdid")));
            List<JSONObject> led = req.p("leadersdid").isEmpty() ? new ArrayList<>() : s.where("depts", "leader", req.p("leadersdid"));
            if (req.p("sdid").isEmpty()) {
                for (JSONObject d : led) {
                    for (JSONObject u : s.where("users", "tdid", d.optString("tdid"))) {
                        owners.add(u.optString("sdid"));
                    }
                }
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : s.rows("customers")) {
                JSONObject owner = s.find("users", "sdid", c.optString("tci_sdid"));
                if ((owners.contains("") || owners.contains(c.optString("tci_sdid"))) && c.optString("tci_hospitalname").contains(req.p("tci_hospitalname"))
                        && (req.p("tdid").isEmpty() || owner != null && req.p("tdid").equals(owner.optString("tdid")))) {
                    rows.add(DailyArea.listItem(s, c));
                }
            }
            int page = req.p("pages").isEmpty() ? 0 : Integer.parseInt(req.p("pages"));
            return OaServer.ok(rows.subList(Math.min(rows.size(), page * 10), Math.min(rows.size(), page * 10 + 10)))
                    .put("Addition", led.isEmpty() ? 0 : 1);
        });
        // The approval screen's extra tab (setting cc_list: 传阅 or 抄送); no Addition when there is none.
        s.service("IsCCList", req -> s.setting("cc_list").isEmpty() ? OaServer.reply(0, "")
                : OaServer.reply(0, "").put("Addition", s.setting("cc_list")));
        // The web-only menu pages: sdid's payslips and the bulletins.
        s.route("/p/web/wages", req -> {
            StringBuilder rows = new StringBuilder("<tr><th>月份</th><th>基本工资</th><th>绩效</th><th>实发</th></tr>");
            for (JSONObject w : s.where("wages", "sdid", req.p("sdid"))) {
                rows.append("<tr><td>").append(w.optString("month")).append("</td><td>").append(w.optString("base"))
                        .append("</td><td>").append(w.optString("bonus")).append("</td><td>").append(w.optString("net")).append("</td></tr>");
            }
            return page("工资预览", "<table>" + rows + "</table>");
        });
        s.route("/p/web/bulletin", req -> {
            StringBuilder body = new StringBuilder();
            for (JSONObject b : s.rows("bulletins")) {
                body.append("<h3>").append(b.optString("title")).append("</h3><p>").append(b.optString("date"))
                        .append("</p><p>").append(b.optString("content")).append("</p>");
            }
            return page("院内公告", body.toString());
        });
    }

    /** A directory entry of the user (types 0) or of a personal group (types 1), with the user's staff details. */
    private static JSONObject entry(OaServer s, JSONObject user, int types, String tdid, String deptName) throws Exception {
        JSONObject staff = s.find("staff", "sdid", user.optString("sdid"));
        JSONObject dept = s.find("depts", "tdid", tdid);
        staff = staff == null ? new JSONObject() : staff;
        return new JSONObject().put("types", types).put("sdid", user.optInt("sdid")).put("tdid", Integer.parseInt(tdid))
                .put("dept_name", deptName).put("name", user.optString("name")).put("input_code", staff.optString("input_code"))
                .put("dept_input_code", dept == null ? "" : dept.optString("input_code"))
                .put("stationname", staff.optString("stationname")).put("title", staff.optString("title"))
                .put("img", staff.optString("img")).put("sex", staff.optString("sex")).put("job", staff.optString("job"))
                .put("username", user.optString("username"));
    }

    private static boolean delivered(OaServer s, String cursdid, String sdid) throws Exception {
        for (JSONObject d : s.where("staff_delivered", "cursdid", cursdid)) {
            if (d.optString("sdid").equals(sdid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JSONObject row, JSONObject where) {
        if (where != null) {
            for (String k : where.keySet()) {
                if (!where.optString(k).equals(row.optString(k))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>"
                + body + "</body></html>";
    }
}
