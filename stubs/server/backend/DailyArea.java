// The OA backend stand-in's customer-survey endpoints: a customer's visit reports (daily_reports
// table, by tci_id) and the comments on them (daily_comments table), named from the users table.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class DailyArea {

    private DailyArea() {
    }

    static void register(OaServer s) {
        // The customer's visit reports, newest first, each with its comments (LIST) in the order written.
        s.service("CustomerDailyQuery", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject report : s.where("daily_reports", "tci_id", req.p("tci_id"))) {
                JSONArray replies = new JSONArray();
                for (JSONObject c : s.where("daily_comments", "tps_id", report.optString("tps_id"))) {
                    replies.put(new JSONObject().put("tps_id", c.optInt("tps_id")).put("sdid", c.optString("sdid"))
                            .put("name", name(s, c.optString("sdid"))).put("tpc_type", c.optString("tpc_type"))
                            .put("tpc_sdidname", name(s, c.optString("tpc_tosdid")))
                            .put("tpc_content", c.optString("tpc_content")).put("tpc_date", c.optString("tpc_date")));
                }
                list.add(new JSONObject(report.toString()).put("name", name(s, report.optString("sdid"))).put("LIST", replies));
            }
            list.sort((a, b) -> b.optString("tps_date").compareTo(a.optString("tps_date")));
            return OaServer.ok(list);
        });
        // A comment by sdid on report tps_id (tpc_type "0") or a reply to tpc_tosdid's comment ("1").
        s.service("CustomerDailyCommentInsert", req -> {
            if (s.find("daily_reports", "tps_id", req.p("tps_id")) == null) {
                return OaServer.reply(1, "拜访记录不存在");
            }
            s.insert("daily_comments", new JSONObject().put("tpc_id", s.nextId("daily_comments", "tpc_id"))
                    .put("tps_id", req.p("tps_id")).put("sdid", req.p("sdid")).put("tpc_tosdid", req.p("tpc_tosdid"))
                    .put("tpc_type", req.p("tpc_type")).put("tpc_content", req.p("tpc_content"))
                    .put("tpc_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return OaServer.reply(0, "评论成功");
        });
        // Withdraws sdid's comment on report tps_id written at tpc_date.
        s.service("CustomerDailyCommentBack", req -> {
            for (JSONObject c : s.where("daily_comments", "tps_id", req.p("tps_id"))) {
                if (c.optString("sdid").equals(req.p("sdid")) && c.optString("tpc_date").equals(req.p("tpc_date"))) {
                    s.delete("daily_comments", "tpc_id", c.optString("tpc_id"));
                    return OaServer.reply(0, "评论已撤回");
                }
            }
            return OaServer.reply(1, "撤回失败，评论不存在");
        });
    }

    private static String name(OaServer s, String sdid) throws Exception {
        JSONObject user = s.find("users", "sdid", sdid);
        return user == null ? "" : user.optString("name");
    }
}
