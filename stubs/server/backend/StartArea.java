// The OA backend stand-in's start-up endpoints: login (users table).
package backend;

import org.json.JSONObject;

import java.util.Collections;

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
    }
}
