// The OA backend stand-in's mail and leader-mailbox endpoints.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

final class MailArea {

    private MailArea() {
    }

    static void register(OaServer s) {
        // One letter of the leader mailbox (tlbid): date, text, writer id ("0" anonymous) and its
        // files (public_files with tfp_flagtype "leaderbox").
        s.service("GetLeaderBoxDetail", req -> {
            JSONObject letter = s.find("leaderbox", "tlbid", req.p("tlbid"));
            if (letter == null) {
                return OaServer.reply(1, "信件不存在");
            }
            JSONArray annex = new JSONArray();
            for (JSONObject f : ContactsArea.files(s, letter.optString("tlbid"), "leaderbox")) {
                annex.put(new JSONObject().put("tfp_name", f.optString("tfp_name")).put("tfp_size", ContactsArea.size(f))
                        .put("fileviewurl", ContactsArea.url(f)));
            }
            JSONObject item = new JSONObject().put("tlbdate", letter.optString("tlbdate")).put("sdid", letter.optString("sdid"))
                    .put("tlbdesc", letter.optString("tlbdesc")).put("annexlist", annex);
            return OaServer.ok(Collections.singletonList(item));
        });
    }
}
