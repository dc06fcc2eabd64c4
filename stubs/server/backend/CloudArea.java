// The OA backend stand-in's cloud-disk endpoints. cloud_files holds folders (TYPE "0") and files
// (TYPE "1", their bytes as content) with TSF_NO, PARENT (the folder's TSF_NO, "0" the root) and
// SDID (the disk: a user's sdid, "-" + a department's tdid, or "0" public); cloud_collect holds
// the users' collected items (loginsdid, TSF_NO); cloud_space a user's quota in MB (sdid, total).
package backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class CloudArea {

    private CloudArea() {
    }

    static void register(OaServer s) {
        // The items of disk sdid inside folder tsf_no ("" any folder), whose name holds tsf_name and,
        // when tsf_type is sent, whose extension is one of that comma list; with loginsdid's
        // collected flag and quota.
        s.service("GetFolderAndFile", req -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject row : s.where("cloud_files", "SDID", req.p("sdid"))) {
                if ((req.p("tsf_no").isEmpty() || row.optString("PARENT").equals(req.p("tsf_no")))
                        && row.optString("TSF_NAME").contains(req.p("tsf_name"))
                        && (req.p("tsf_type").isEmpty() || Arrays.asList(req.p("tsf_type").split(",")).contains(row.optString("TSF_TYPE")))) {
                    items.add(item(s, row, req.p("loginsdid")));
                }
            }
            return OaServer.ok(items).put("Addition", space(s, req.p("loginsdid")));
        });
        // A file's bytes by tsf_no.
        s.service("FileDownload", req -> {
            JSONObject row = s.find("cloud_files", "TSF_NO", req.p("tsf_no"));
            return row == null || !row.optString("TYPE").equals("1") ? null : row.optString("content").getBytes(StandardCharsets.UTF_8);
        });
        // Sets folder tsf_no's password (operate=pwd, tsf_pwd; "" none) or name (operate=rename, tsf_name).
        s.service("FolderOperate", req -> {
            JSONObject row = s.find("cloud_files", "TSF_NO", req.p("tsf_no"));
            if (row == null || !row.optString("TYPE").equals("0") || !row.optString("SDID").equals(req.p("sdid"))) {
                return OaServer.reply(2, "文件夹不存在");
            }
            if (req.p("operate").equals("pwd")) {
                row.put("TSF_PWD", req.p("tsf_pwd"));
            } else if (req.p("operate").equals("rename")) {
                row.put("TSF_NAME", req.p("tsf_name"));
            } else {
                return OaServer.reply(1, "未知操作");
            }
            return OaServer.reply(0, "");
        });
    }

    private static JSONObject item(OaServer s, JSONObject row, String loginsdid) throws Exception {
        boolean file = row.optString("TYPE").equals("1");
        String collect = "0";
        for (JSONObject c : s.where("cloud_collect", "loginsdid", loginsdid)) {
            if (c.optString("TSF_NO").equals(row.optString("TSF_NO"))) {
                collect = "1";
            }
        }
        return new JSONObject().put("COLLECT", collect).put("TSF_PWD", row.optString("TSF_PWD")).put("TYPE", row.optString("TYPE"))
                .put("TSF_SIZE", file ? String.valueOf(bytes(row)) : "").put("TSF_NAME", row.optString("TSF_NAME"))
                .put("URL", file ? "/p/contacts/service/OAMobileService/FileDownload?tsf_no=" + row.optString("TSF_NO") : "")
                .put("TSF_NO", row.optString("TSF_NO")).put("TSF_DATE", row.optString("TSF_DATE"))
                .put("TSF_TYPE", row.optString("TSF_TYPE")).put("SDID", row.optString("SDID"));
    }

    private static int bytes(JSONObject row) {
        return row.optString("content").getBytes(StandardCharsets.UTF_8).length;
    }

    /** The user's quota: TOTAL, USED (their files) and RIGHT, in MB. */
    private static JSONObject space(OaServer s, String sdid) throws Exception {
        JSONObject quota = s.find("cloud_space", "sdid", sdid);
        double total = quota == null ? 0 : quota.optDouble("total", 0);
        double used = 0;
        for (JSONObject row : s.where("cloud_files", "SDID", sdid)) {
            used += bytes(row) / 1048576.0;
        }
        return new JSONObject().put("TOTAL", String.format("%.0fMB", total)).put("USED", String.format("%.2fMB", used))
                .put("RIGHT", String.format("%.2fMB", total - used));
    }
}
