// The OA backend stand-in's forum and payroll endpoints: posts (bbs_posts table) in forum classes
// (bbs_class table, a tree by parent_id) with their replies (bbs_replies table, parent_id "0" for a
// first-level reply), the user's pay periods (payroll table), and the work-record page of the older
// work-record screens (work_records table); people are named from users.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ForumArea {

    private ForumArea() {
    }

    static void register(OaServer s) {
        // A new post by sdid in class class_id, not pinned, essence or recommended.
        s.service("InsertBbsPosts", req -> {
            JSONObject user = s.find("users", "sdid", req.p("sdid"));
            if (user == null || s.find("bbs_class", "class_id", req.p("class_id")) == null) {
                return OaServer.reply(1, "版块不存在");
            }
            s.insert("bbs_posts", new JSONObject().put("posts_id", String.valueOf(s.nextId("bbs_posts", "posts_id")))
                    .put("class_id", req.p("class_id")).put("sdid", req.p("sdid")).put("posts_name", user.optString("name"))
                    .put("title", req.p("title")).put("posts_content", req.p("posts_content"))
                    .put("posts_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                    .put("istop", "0").put("addessance", "0").put("recommend", "0").put("posts_style", "0"));
            return OaServer.reply(0, "发帖成功");
        });
        // A page of the posts of board CLASSID, newest first; ISTOP is "1" pinned, "2" essence,
        // "3" recommended or "0", the counts "0" where the row keeps none.
        s.service("GetPostsList", req -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject p : ProcessDocArea.page(newest(s.where("bbs_posts", "class_id", req.p("CLASSID"))), req)) {
                String top = "1".equals(p.optString("istop")) ? "1" : "1".equals(p.optString("addessance")) ? "2"
                        : "1".equals(p.optString("recommend")) ? "3" : "0";
                items.add(new JSONObject().put("ISTOP", top).put("POSTS_ID", p.optString("posts_id"))
                        .put("POSTS_NAME", p.optString("posts_name")).put("SDID", p.optString("sdid"))
                        .put("RECOMMEND", p.optString("recommend")).put("ADDESSANCE", p.optString("addessance"))
                        .put("TITLE", p.optString("title")).put("POSTS_STYLE", p.optString("posts_style"))
                        .put("CLASS_ID", p.optString("class_id")).put("POSTS_DATE", p.optString("posts_date"))
                        .put("COMMENTNUM", String.valueOf(s.where("bbs_replies", "posts_id", p.optString("posts_id")).size()))
                        .put("TIMES", p.optString("times", "0")).put("BROWSE", p.optString("browse", "0"))
                        .put("LIKENUM", p.optString("likenum", "0")).put("COLLECTIONNUM", p.optString("collectionnum", "0")));
            }
            return OaServer.ok(items);
        });
        // A page of the first-level replies of post POSTSID in the order written, each with its
        // replies (ReplyList); TYPE "1" answers someone (REPLYNAME), "0" the reply itself.
        s.service("GetPostReply", req -> {
            List<JSONObject> firsts = new ArrayList<>();
            for (JSONObject r : s.where("bbs_replies", "posts_id", req.p("POSTSID"))) {
                if ("0".equals(r.optString("parent_id"))) {
                    firsts.add(r);
                }
            }
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject r : ProcessDocArea.page(firsts, req)) {
                JSONArray list = new JSONArray();
                for (JSONObject c : s.where("bbs_replies", "parent_id", r.optString("reply_id"))) {
                    list.put(reply(s, c));
                }
                items.add(reply(s, r).put("ReplyList", list));
            }
            return OaServer.ok(items);
        });
        // The top-level classes with the posts in each (its sub-classes' too) and its sub-class count.
        s.service("GetBbsClass", req -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject c : s.where("bbs_class", "parent_id", "0")) {
                int posts = 0;
                for (JSONObject p : s.rows("bbs_posts")) {
                    posts += within(s, p.optString("class_id"), c.optString("class_id")) ? 1 : 0;
                }
                items.add(new JSONObject().put("class_id", c.optString("class_id")).put("name", c.optString("name"))
                        .put("createdon", c.optString("createdon")).put("postscount", String.valueOf(posts))
                        .put("childcount", String.valueOf(s.where("bbs_class", "parent_id", c.optString("class_id")).size())));
            }
            return OaServer.ok(items);
        });
        // Class class_id's sub-classes (on the first page only) and a page of the posts in it and its
        // sub-classes, newest first.
        s.service("GetChildrenBbsClassAndPosts", req -> {
            JSONArray children = new JSONArray();
            if (firstPage(req)) {
                for (JSONObject c : s.where("bbs_class", "parent_id", req.p("class_id"))) {
                    children.put(new JSONObject().put("class_id", c.optString("class_id")).put("name", c.optString("name"))
                            .put("createdon", c.optString("createdon")));
                }
            }
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject p : s.rows("bbs_posts")) {
                if (within(s, p.optString("class_id"), req.p("class_id"))) {
                    posts.add(p);
                }
            }
            JSONArray page = new JSONArray(ProcessDocArea.pick(ProcessDocArea.page(newest(posts), req), "posts_id", "class_id",
                    "posts_name", "title", "posts_content", "posts_date", "istop", "addessance", "recommend", "posts_style"));
            return OaServer.ok(List.of(new JSONObject().put("childrenbbsclass", children).put("posts", page)));
        });
        // The user's pay periods grouped by year, newest first: datalist holds one array of years.
        s.service("getPayrollList", req -> {
            Map<String, JSONArray> years = new LinkedHashMap<>();
            if (firstPage(req)) {
                List<JSONObject> rows = s.where("payroll", "sdid", req.p("sdid"));
                rows.sort((a, b) -> b.optString("datetime").compareTo(a.optString("datetime")));
                for (JSONObject r : rows) {
                    years.computeIfAbsent(r.optString("datetime").substring(0, 4), k -> new JSONArray())
                            .put(new JSONObject().put("DATETIME", r.optString("datetime")).put("NETAMOUNT", r.optString("netamount")));
                }
            }
            JSONArray groups = new JSONArray();
            for (Map.Entry<String, JSONArray> year : years.entrySet()) {
                groups.put(new JSONObject().put("NIAN", year.getKey()).put("LIST", year.getValue()));
            }
            return new JSONObject().put("datalist", new JSONArray().put(groups));
        });
        // The items of the user's pay period DATETIME, in the same nesting.
        s.service("getPayrollInfo", req -> {
            JSONArray items = new JSONArray();
            for (JSONObject r : s.where("payroll", "sdid", req.p("sdid"))) {
                if (firstPage(req) && r.optString("datetime").equals(req.p("DATETIME"))) {
                    items = r.getJSONArray("items");
                }
            }
            return new JSONObject().put("datalist", new JSONArray().put(items));
        });
        // The work records of person showsdid, or else of the people in department tdid, newest first.
        s.route("/s/workRecord/browseWorkRecordManager", req -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>工作记录</title></head><body><table>");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : s.rows("work_records")) {
                JSONObject user = s.find("users", "sdid", r.optString("SDID"));
                if (req.p("showsdid").isEmpty() || "null".equals(req.p("showsdid")) ? user != null && user.optString("tdid").equals(req.p("tdid"))
                        : r.optString("SDID").equals(req.p("showsdid"))) {
                    rows.add(new JSONObject(r.toString()).put("NAME", user == null ? "" : user.optString("name")));
                }
            }
            rows.sort((a, b) -> b.optString("TWR_DAY").compareTo(a.optString("TWR_DAY")));
            for (JSONObject r : rows) {
                html.append("<tr><td>").append(r.optString("NAME")).append("</td><td>").append(r.optString("TWR_DAY"))
                        .append("</td><td>").append(r.optString("TWR_TODAYPLAN")).append("</td><td>").append(r.optString("TWR_FINISH"))
                        .append("</td><td>").append(r.optString("TWR_PLAN")).append("</td></tr>");
            }
            return html.append("</table></body></html>").toString();
        });
    }

    private static List<JSONObject> newest(List<JSONObject> posts) {
        posts.sort((a, b) -> b.optString("posts_date").compareTo(a.optString("posts_date")));
        return posts;
    }

    /** Whether class classId is class root or lies under it. */
    private static boolean within(OaServer s, String classId, String root) throws Exception {
        for (JSONObject c = s.find("bbs_class", "class_id", classId); c != null; c = s.find("bbs_class", "class_id", c.optString("parent_id"))) {
            if (c.optString("class_id").equals(root)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject reply(OaServer s, JSONObject r) throws Exception {
        JSONObject from = s.find("users", "sdid", r.optString("sdid"));
        JSONObject to = s.find("users", "sdid", r.optString("to_sdid"));
        return new JSONObject().put("REPLY_ID", r.optString("reply_id")).put("TPS_ID", r.optString("parent_id"))
                .put("POSTS_ID", r.optString("posts_id")).put("REPLY_SDID", r.optString("sdid"))
                .put("NAME", from == null ? "" : from.optString("name")).put("SDID", r.optString("to_sdid"))
                .put("REPLYNAME", to == null ? "" : to.optString("name")).put("TYPE", to == null ? "0" : "1")
                .put("REPLY_CONTENT", r.optString("reply_content")).put("REPLY_CREATETIME", r.optString("reply_createtime"))
                .put("REPLY_EXAMINE", r.optString("reply_examine", "1"));
    }

    private static boolean firstPage(OaServer.Req req) {
        return Integer.parseInt("0" + req.p("pages").trim()) == 0;
    }
}
