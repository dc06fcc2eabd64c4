// The OA backend stand-in's personal-centre endpoints: the profile (users, basicinfo and contactinfo
// tables) with this month's counts from the vacatin, overtime and annualleave tables.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

final class CenterArea {

    private static final String[] BASIC_KEYS = {"EMPNO", "DEPTCODE", "TITLE", "JOB", "STATE", "TSEMZ", "TSEWHCD",
            "TSEZZMM", "TSECSNY", "TSEBGSJ", "TSESEX", "TSEDESC", "TSEMAIL", "TSESFZ", "TSEJG", "TSEJTCS", "TSEJKZK",
            "TSEHYZK", "TSETEL", "TSEGW", "TSEBYYX", "TSESXZY", "TSEBYSJ", "TSEIMICON"};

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
