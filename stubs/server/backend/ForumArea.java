// The OA backend stand-in's forum endpoints: posts (bbs_posts table) in forum classes (bbs_class
// table), the author named from users.
package backend;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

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
    }
}
