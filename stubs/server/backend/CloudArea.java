// The OA backend stand-in's cloud-disk endpoints. cloud_files holds folders (TYPE "0") and files
// (TYPE "1", their text as content, or an upload's bytes as base64 data) with TSF_NO, PARENT (the folder's TSF_NO, "0" the root) and
// SDID (the disk: a user's sdid, "-" + a department's tdid, or "0" public); cloud_collect holds
// the users' collected items (loginsdid, TSF_NO); cloud_space a user's quota in MB (sdid, total);
// cloud_apply the applications for more space (tsa_id, sdid, tsa_type, tsa_capacity, tsa_date).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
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
            return row == null || !row.optString("TYPE").equals("1") ? null : content(row);
        });
        // loginsdid's collected items, with the quota.
        s.service("GetCollectData", req -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject c : s.where("cloud_collect", "loginsdid", req.p("loginsdid"))) {
                JSONObject row = s.find("cloud_files", "TSF_NO", c.optString("TSF_NO"));
                if (row != null) {
                    items.add(item(s, row, req.p("loginsdid")));
                }
            }
            return OaServer.ok(items).put("Addition", space(s, req.p("loginsdid")));
        });
        // A folder tsf_name (password tsf_pwd, "" none) inside folder tsf_no of disk sdid.
        s.service("FolderInsert", req -> {
            JSONObject row = s.insert("cloud_files", new JSONObject().put("TSF_NO", String.valueOf(s.nextId("cloud_files", "TSF_NO")))
                    .put("PARENT", req.p("tsf_no")).put("SDID", req.p("sdid")).put("TYPE", "0").put("TSF_NAME", req.p("tsf_name"))
                    .put("TSF_TYPE", "").put("TSF_PWD", req.p("tsf_pwd")).put("TSF_DATE", now()));
            return OaServer.ok(List.of(item(s, row, req.p("sdid"))));
        });
        // The multipart part "file" as a file of folder tsf_no of disk sdid.
        s.service("FileUpload", req -> {
            String name = req.fileNames.get("file");
            if (name == null) {
                return OaServer.reply(1, "没有文件");
            }
            int dot = name.lastIndexOf('.');
            s.insert("cloud_files", new JSONObject().put("TSF_NO", String.valueOf(s.nextId("cloud_files", "TSF_NO")))
                    .put("PARENT", req.p("tsf_no")).put("SDID", req.p("sdid")).put("TYPE", "1").put("TSF_NAME", name)
                    .put("TSF_TYPE", dot < 0 ? "" : name.substring(dot).toLowerCase()).put("TSF_PWD", "").put("TSF_DATE", now())
                    .put("data", Base64.getEncoder().encodeToString(req.files.get("file"))));
            return OaServer.reply(0, "");
        });
        // Renames item tsf_no of disk sdid to tsf_name (a folder with operate=rename, a file without).
        s.service("FileOperate", req -> {
            JSONObject row = s.find("cloud_files", "TSF_NO", req.p("tsf_no"));
            if (row == null || !row.optString("SDID").equals(req.p("sdid"))
                    || !row.optString("TYPE").equals(req.p("operate").equals("rename") ? "0" : "1")) {
                return OaServer.reply(2, "文件不存在");
            }
            row.put("TSF_NAME", req.p("tsf_name"));
            return OaServer.reply(0, "");
        });
        // Deletes the folders listed in tsf_no0 (with what they hold) and the files listed in tsf_no1
        // of disk sdid, and their collections; 2 no such folder, 3 no such file.
        s.service("FolderDelete", req -> {
            int removed = 0;
            for (String[] asked : new String[][] {{req.p("tsf_no0"), "0"}, {req.p("tsf_no1"), "1"}}) {
                for (String no : asked[0].split(",")) {
                    JSONObject row = s.find("cloud_files", "TSF_NO", no);
                    if (row != null && row.optString("SDID").equals(req.p("sdid")) && row.optString("TYPE").equals(asked[1])) {
                        removed += delete(s, no);
                    }
                }
            }
            return removed > 0 ? OaServer.reply(0, "") : req.p("tsf_no0").isEmpty() ? OaServer.reply(3, "文件不存在") : OaServer.reply(2, "文件夹不存在");
        });
        // Adds (operate=insert) or removes (delete) item tsf_no from loginsdid's collection.
        s.service("CollectOperate", req -> {
            boolean held = false;
            for (JSONObject c : s.where("cloud_collect", "loginsdid", req.p("loginsdid"))) {
                held |= c.optString("TSF_NO").equals(req.p("tsf_no"));
            }
            if (req.p("operate").equals("insert")) {
                if (held) {
                    return OaServer.reply(2, "收藏已存在");
                }
                s.insert("cloud_collect", new JSONObject().put("loginsdid", req.p("loginsdid")).put("TSF_NO", req.p("tsf_no")));
            } else if (!req.p("operate").equals("delete") || !held) {
                return OaServer.reply(1, "收藏不存在");
            } else {
                JSONArray t = s.table("cloud_collect");
                for (int i = t.length() - 1; i >= 0; i--) {
                    if (t.getJSONObject(i).optString("loginsdid").equals(req.p("loginsdid")) && t.getJSONObject(i).optString("TSF_NO").equals(req.p("tsf_no"))) {
                        t.remove(i);
                    }
                }
            }
            return OaServer.reply(0, "");
        });
        // sdid's application for tsa_capacity more space.
        s.service("ApplyInsert", req -> {
            s.insert("cloud_apply", new JSONObject().put("tsa_id", String.valueOf(s.nextId("cloud_apply", "tsa_id"))).put("sdid", req.p("sdid"))
                    .put("tsa_type", req.p("tsa_type")).put("tsa_capacity", req.p("tsa_capacity")).put("tsa_date", now()));
            return OaServer.reply(0, "");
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

    /** Deletes item no, what a folder holds, and their collections; the number of items deleted. */
    private static int delete(OaServer s, String no) throws Exception {
        int removed = 0;
        for (JSONObject child : s.where("cloud_files", "PARENT", no)) {
            removed += delete(s, child.optString("TSF_NO"));
        }
        s.delete("cloud_collect", "TSF_NO", no);
        return removed + s.delete("cloud_files", "TSF_NO", no);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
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
        return content(row).length;
    }

    /** A file's bytes: an upload's, or the data file's text. */
    private static byte[] content(JSONObject row) {
        return row.has("data") ? Base64.getDecoder().decode(row.optString("data")) : row.optString("content").getBytes(StandardCharsets.UTF_8);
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
