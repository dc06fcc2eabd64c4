// The OA backend stand-in's personal-centre endpoints: the profile (users, basicinfo and contactinfo
// tables) with this month's counts from the vacatin, overtime and annualleave tables, and the user's
// archive-borrow requests (archive_borrows table, by tab_id) for the archives (archives table, by
// tai_code).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class CenterArea {

    private static final String[] BASIC_KEYS = {"EMPNO", "DEPTCODE", "TITLE", "JOB", "STATE", "TSEMZ", "TSEWHCD",
            "TSEZZMM", "TSECSNY", "TSEBGSJ", "TSESEX", "TSEDESC", "TSEMAIL", "TSESFZ", "TSEJG", "TSEJTCS", "TSEJKZK",
            "TSEHYZK", "TSETEL", "TSEGW", "TSEBYYX", "TSESXZY", "TSEBYSJ", "TSEIMICON"};

    /** A borrow's tab_state "0".."5" and a store code "0".."2" as the app names them. */
    private static final String[] BORROW_STATES = {"已撤销", "待审批", "已通过", "未通过", "已归还", "已过期"};
    private static final String[] STORES = {"电子及纸质档案", "纸质档案", "电子档案"};

    private CenterArea() {
    }

    static void register(OaServer s) {
        // The user's record with its basicinfo fields ("" when unset), contact items and this month's counts:
        // leave and overtime records, and the days of time off.
        s.service("getbasicinfo", req -> {
            String sdid = req.p("sdid");
            JSONObject user = s.find("users", "sdid", sdid);
            if (user == null) {
                return OaServer.reply(1, "用户不存在");
            }
            JSONObject info = s.find("basicinfo", "SDID", sdid);
            JSONObject item = new JSONObject()
                    .put("SDID", sdid)
                    .put("USERNAME", user.optString("username"))
                    .put("PASSWORD", user.optString("password"))
                    .put("NAME", user.optString("name"))
                    .put("DEPTNAME", user.optString("dept_name"))
                    .put("TDID", user.optString("tdid"));
            for (String key : BASIC_KEYS) {
                item.put(key, info == null ? "" : info.optString(key));
            }
            JSONArray contacts = new JSONArray();
            for (JSONObject row : s.where("contactinfo", "sdid", sdid)) {
                contacts.put(new JSONObject().put("tadid", row.optString("tadid"))
                        .put("tadname", row.optString("tadname")).put("taidesc", row.optString("taidesc")));
            }
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            int days = 0;
            for (JSONObject row : s.where("annualleave", "sdid", sdid)) {
                days += row.optString("TVR_DATE").startsWith(month) ? row.optInt("TVR_DAY") : 0;
            }
            item.put("ContactInfoList", contacts)
                    .put("VACATION", String.valueOf(count(s, "vacatin", sdid, month)))
                    .put("OVERTIME", String.valueOf(count(s, "overtime", sdid, month)))
                    .put("ANNUALLEAVE", String.valueOf(days));
            return OaServer.ok(Collections.singletonList(item));
        });
        // Sets the TSE* fields sent (one per call; TSEIMICON is the avatar) on the user's basicinfo row.
        s.service("updbasicinfo", req -> {
            String sdid = req.p("sdid");
            if (s.find("users", "sdid", sdid) == null) {
                return OaServer.reply(1, "用户不存在");
            }
            JSONObject info = s.find("basicinfo", "SDID", sdid);
            if (info == null) {
                info = s.insert("basicinfo", new JSONObject().put("SDID", sdid));
            }
            for (String key : req.params.keySet()) {
                if (key.startsWith("TSE")) {
                    info.put(key, req.p(key));
                }
            }
            return OaServer.reply(0, "修改成功");
        });
        // Sets the value of the user's contact item tadid.
        s.route("/p/contacts/service/addressBookService/updaddress", req -> {
            for (JSONObject row : s.where("contactinfo", "sdid", req.p("sdid"))) {
                if (row.optString("tadid").equals(req.p("tadid"))) {
                    row.put("taidesc", req.p("taidesc"));
                    return OaServer.reply(0, "修改成功");
                }
            }
            return OaServer.reply(1, "联系方式不存在");
        });
        archives(s);
    }

    private static void archives(OaServer s) {
        // A page of the user's borrow requests, newest first, by state (tab_state), archive name or
        // code (code_name) and the day applied (tab_applydatestart..tab_applydateend, yyyy-MM-dd).
        s.service("getMyArchives", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject b : s.where("archive_borrows", "sdid", req.p("sdid"))) {
                JSONObject a = s.find("archives", "tai_code", b.optString("tai_code"));
                String day = b.optString("tab_applydate").substring(0, 10);
                if (a != null && (req.p("tab_state").isEmpty() || req.p("tab_state").equals(b.optString("tab_state")))
                        && (a.optString("tai_name").contains(req.p("code_name")) || a.optString("tai_code").contains(req.p("code_name")))
                        && (req.p("tab_applydatestart").isEmpty() || day.compareTo(req.p("tab_applydatestart")) >= 0)
                        && (req.p("tab_applydateend").isEmpty() || day.compareTo(req.p("tab_applydateend")) <= 0)) {
                    JSONObject user = s.find("users", "sdid", b.optString("sdid"));
                    rows.add(new JSONObject(b.toString()).put("tai_name", a.optString("tai_name")).put("dense", a.optString("dense"))
                            .put("tai_store", a.optString("tai_store")).put("tai_state", a.optString("tai_state"))
                            .put("tai_storename", STORES[a.optInt("tai_store")]).put("tab_storename", STORES[b.optInt("tab_store")])
                            .put("tai_statename", BORROW_STATES[b.optInt("tab_state")]).put("sdidname", user == null ? "" : user.optString("name")));
                }
            }
            rows.sort((x, y) -> y.optString("tab_applydate").compareTo(x.optString("tab_applydate")));
            return OaServer.ok(ProcessDocArea.page(rows, req));
        });
        // Sets the state of the user's request tab_id: "0" revoked, "4" returned.
        s.service("ArchivesBorrowRevoke", req -> {
            for (JSONObject b : s.where("archive_borrows", "tab_id", req.p("tab_id"))) {
                if (b.optString("sdid").equals(req.p("sdid"))) {
                    b.put("tab_state", req.p("tab_state"));
                    return OaServer.reply(0, "操作成功");
                }
            }
            return OaServer.reply(1, "申请不存在");
        });
        // Whether the user may apply for archive tai_code: 2 while a request is pending, 3 once one
        // is approved, else 0; datalist holds the archive's store and state.
        s.service("ArchivesBorrowCheck", req -> {
            JSONObject a = s.find("archives", "tai_code", req.p("tai_code"));
            if (a == null) {
                return OaServer.reply(1, "档案不存在").put("datalist", new JSONArray());
            }
            int action = 0;
            for (JSONObject b : s.where("archive_borrows", "tai_code", req.p("tai_code"))) {
                if (b.optString("sdid").equals(req.p("sdid")) && (b.optString("tab_state").equals("1") || b.optString("tab_state").equals("2"))) {
                    action = b.optString("tab_state").equals("1") ? 2 : 3;
                }
            }
            return OaServer.reply(action, "").put("datalist", new JSONArray()
                    .put(new JSONObject().put("tai_store", a.optInt("tai_store")).put("tai_state", a.optInt("tai_state"))));
        });
        // A new pending request from oapara {tai_code, sdid, tab_store, tab_day, tab_reason}.
        s.service("ArchivesBorrowInsert", req -> {
            JSONObject p = (JSONObject) OaServer.json(req.p("oapara"));
            if (s.find("archives", "tai_code", p.optString("tai_code")) == null) {
                return OaServer.reply(1, "档案不存在");
            }
            s.insert("archive_borrows", new JSONObject().put("tab_id", String.valueOf(s.nextId("archive_borrows", "tab_id")))
                    .put("tai_code", p.optString("tai_code")).put("sdid", p.optString("sdid")).put("tab_store", p.optString("tab_store"))
                    .put("tab_day", p.optString("tab_day")).put("tab_reason", p.optString("tab_reason")).put("tab_state", "1")
                    .put("tab_applydate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("returndate", ""));
            return OaServer.reply(0, "申请成功");
        });
    }

    /** The user's leave or overtime records applied for in the month. */
    private static int count(OaServer s, String table, String sdid, String month) throws Exception {
        int n = 0;
        for (JSONObject row : s.where(table, "sdid", sdid)) {
            n += row.optString("TSLAPPLYDATE").startsWith(month) ? 1 : 0;
        }
        return n;
    }
}
