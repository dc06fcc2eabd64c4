// The OA backend stand-in's mail and leader-mailbox endpoints. A mail is a row of mails (tmsid, sender
// sdid, tmstitle, tmsdesc, tmsdate, tmsrns, tmscns); each user's copy is a row of mail_boxes (tmsid,
// owner sdid, type "1" received / "0" sent, isread, deleted "1" in the trash); its files are rows of
// mail_files (tmsid, tmaid, tmafname, content). Letters to the leaders are rows of leaderbox (files in
// public_files, tfp_flagtype "leaderbox"), their categories leaderbox_class (no, name), the users who
// may read them leaderbox_leaders (sdid).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class MailArea {

    /** Where a mail file's bytes are served (with tmsid and tmaid); ContactsArea serves the other files there. */
    private static final String DOWNLOAD = "/p/contacts/service/OAMobileService/PublicDownloadFile";

    private MailArea() {
    }

    static void register(OaServer s) {
        // The user's mails of a folder (type recv, send or recycle), newest first, as the search filters
        // them: title part, with files (fileflag 1), unread (readflag 1), last months (monthflag), dates.
        s.service("getAllMail", req -> {
            String type = req.p("type");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject box : s.where("mail_boxes", "sdid", req.p("sdid"))) {
                boolean trash = box.optString("deleted").equals("1");
                if (trash != type.equals("recycle") || !trash && !box.optString("type").equals(type.equals("recv") ? "1" : "0")) {
                    continue;
                }
                JSONObject mail = s.find("mails", "tmsid", box.optString("tmsid"));
                int cnt = s.where("mail_files", "tmsid", mail.optString("tmsid")).size();
                if (!mail.optString("tmstitle").contains(req.p("tmstitle")) || req.p("fileflag").equals("1") && cnt == 0
                        || req.p("readflag").equals("1") && box.optString("isread").equals("1") || !inRange(mail.optString("tmsdate"), req)) {
                    continue;
                }
                JSONObject item = new JSONObject().put("tmsid", mail.optString("tmsid")).put("sdid", mail.optString("sdid"))
                        .put("isread", box.optString("isread")).put("cnt", String.valueOf(cnt)).put("tmsrns", mail.optString("tmsrns"))
                        .put("sendowner", name(s, mail.optString("sdid"))).put("tmsdate", mail.optString("tmsdate"))
                        .put("tmstitle", mail.optString("tmstitle")).put("tmsdesc", mail.optString("tmsdesc"))
                        .put("tmscns", mail.optString("tmscns"));
                items.add(trash ? item.put("deletetype", box.optString("type")) : item);
            }
            items.sort(Comparator.comparing((JSONObject o) -> o.optString("tmsdate")).reversed());
            return OaServer.ok(ProcessDocArea.page(items, req));
        });
        // Moves the user's copies named in FPara ([{tmsid, sdid, type}]) to the trash (delete), back
        // (recovery) or away for good (thodelete): from a list and from the open mail.
        OaServer.Endpoint manage = req -> {
            JSONArray list = (JSONArray) OaServer.json(req.p("FPara"));
            JSONArray boxes = s.table("mail_boxes");
            for (int i = 0; i < list.length(); i++) {
                JSONObject one = list.getJSONObject(i);
                for (int j = boxes.length() - 1; j >= 0; j--) {
                    JSONObject box = boxes.getJSONObject(j);
                    if (box.optString("tmsid").equals(one.optString("tmsid")) && box.optString("sdid").equals(req.p("sdid"))
                            && box.optString("type").equals(one.optString("type"))) {
                        if (req.p("mailtype").equals("thodelete")) {
                            boxes.remove(j);
                        } else {
                            box.put("deleted", req.p("mailtype").equals("delete") ? "1" : "0");
                        }
                    }
                }
            }
            return OaServer.reply(0, "");
        };
        s.service("mailDelete", manage);
        s.route("/p/contacts/service/addressBookService/mailManager", manage);
        // Sends a mail: to TMSRHS and TMSCHS ("all" or {'tdid':'..','sdid':'..'}), with the forwarded
        // files of ATTRLIST and the uploaded ones; a copy in each addressee's inbox and the sender's sent box.
        s.service("mailManager", req -> {
            String tmsid = String.valueOf(s.nextId("mails", "tmsid"));
            s.insert("mails", new JSONObject().put("tmsid", tmsid).put("sdid", req.p("sdid")).put("tmstitle", req.p("TMSTITLE"))
                    .put("tmsdesc", req.p("TMSDESC")).put("tmsdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                    .put("tmsrns", req.p("TMSRNS")).put("tmscns", req.p("TMSCNS")));
            Set<String> to = new LinkedHashSet<>();
            addressees(s, req.p("TMSRHS"), to);
            addressees(s, req.p("TMSCHS"), to);
            for (String sdid : to) {
                s.insert("mail_boxes", new JSONObject().put("tmsid", tmsid).put("sdid", sdid).put("type", "1").put("isread", "0").put("deleted", "0"));
            }
            s.insert("mail_boxes", new JSONObject().put("tmsid", tmsid).put("sdid", req.p("sdid")).put("type", "0").put("isread", "1").put("deleted", "0"));
            List<JSONObject> files = new ArrayList<>();
            JSONArray forwarded = req.p("ATTRLIST").isEmpty() ? new JSONArray() : (JSONArray) OaServer.json(req.p("ATTRLIST"));
            for (int i = 0; i < forwarded.length(); i++) {
                for (JSONObject f : s.where("mail_files", "tmsid", forwarded.getJSONObject(i).optString("tmsid"))) {
                    if (f.optString("tmaid").equals(forwarded.getJSONObject(i).optString("tmaid"))) {
                        files.add(new JSONObject().put("tmafname", f.optString("tmafname")).put("content", f.optString("content")));
                    }
                }
            }
            for (String part : req.files.keySet()) {
                files.add(new JSONObject().put("tmafname", req.fileNames.get(part)).put("content", new String(req.files.get(part), StandardCharsets.UTF_8)));
            }
            for (int i = 0; i < files.size(); i++) {
                s.insert("mail_files", files.get(i).put("tmsid", tmsid).put("tmaid", String.valueOf(i + 1)));
            }
            return OaServer.reply(0, "发送成功");
        });
        // One mail's header, for a mail opened from a push.
        s.service("getMailById", req -> {
            JSONObject mail = s.find("mails", "tmsid", req.p("tmsid"));
            if (mail == null) {
                return OaServer.reply(1, "邮件不存在");
            }
            return OaServer.ok(Collections.singletonList(new JSONObject().put("tmstitle", mail.optString("tmstitle"))
                    .put("sendowner", name(s, mail.optString("sdid"))).put("tmsrns", mail.optString("tmsrns"))
                    .put("tmscns", mail.optString("tmscns")).put("tmsddate", mail.optString("tmsdate")).put("tmsdesc", mail.optString("tmsdesc"))));
        });
        // A mail's files; the user's received copy is read from now on.
        s.service("Getachment", req -> {
            for (JSONObject box : s.where("mail_boxes", "tmsid", req.p("tmsid"))) {
                if (box.optString("sdid").equals(req.p("sdid")) && box.optString("type").equals("1")) {
                    box.put("isread", "1");
                }
            }
            JSONObject mail = s.find("mails", "tmsid", req.p("tmsid"));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject f : s.where("mail_files", "tmsid", req.p("tmsid"))) {
                items.add(new JSONObject().put("fileurl", DOWNLOAD).put("tmafname", f.optString("tmafname"))
                        .put("filesize", String.valueOf(f.optString("content").getBytes(StandardCharsets.UTF_8).length))
                        .put("fileviewurl", DOWNLOAD + "?tmsid=" + f.optString("tmsid") + "&tmaid=" + f.optString("tmaid"))
                        .put("tmsid", f.optString("tmsid")).put("tmaid", f.optString("tmaid")).put("sdid", mail == null ? "" : mail.optString("sdid")));
            }
            return OaServer.ok(items);
        });
        // A mail file's bytes by tmsid and tmaid.
        s.service("PublicDownloadFile", req -> {
            for (JSONObject f : s.where("mail_files", "tmsid", req.p("tmsid"))) {
                if (f.optString("tmaid").equals(req.p("tmaid"))) {
                    return f.optString("content").getBytes(StandardCharsets.UTF_8);
                }
            }
            return null;
        });
        // The mail's text as a page.
        s.route("/APP/MailContent.aspx", req -> {
            JSONObject mail = s.find("mails", "tmsid", req.p("TMSID"));
            return mail == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + esc(mail.optString("tmstitle")) + "</title></head><body>"
                    + esc(mail.optString("tmsdesc")).replace("\n", "<br>") + "</body></html>";
        });
        // The letter categories, with Addition "1" when the user may read the letters.
        s.service("GetLeaderBoxClass", req -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject c : s.rows("leaderbox_class")) {
                items.add(new JSONObject().put("no", c.optString("no")).put("name", c.optString("name")));
            }
            return OaServer.ok(items).put("Addition", leader(s, req.p("sdid")));
        });
        // A new letter (sdid "0" anonymous) with its uploaded files.
        s.service("LeaderBoxInsert", req -> {
            String tlbid = String.valueOf(s.nextId("leaderbox", "tlbid"));
            s.insert("leaderbox", new JSONObject().put("tlbid", tlbid).put("sdid", req.p("sdid")).put("tlbstation", req.p("tlbstation"))
                    .put("tlbtitle", req.p("tlbtitle")).put("tlbdesc", req.p("tlbdesc"))
                    .put("tlbdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
            int i = 0;
            for (String part : req.files.keySet()) {
                s.insert("public_files", new JSONObject().put("tfp_flag", tlbid).put("tfp_flagtype", "leaderbox").put("tfp_id", String.valueOf(++i))
                        .put("tfp_name", req.fileNames.get(part)).put("content", new String(req.files.get(part), StandardCharsets.UTF_8)));
            }
            return OaServer.reply(0, "提交成功");
        });
        // The letters, newest first, for a leader: title part and date range (yyyy-MM-dd HH:mm; the
        // fields' own labels when not picked); 10 a page.
        s.service("GetLeaderBoxDATA", req -> {
            String addition = leader(s, req.p("sdid"));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject l : addition.equals("1") ? s.rows("leaderbox") : Collections.<JSONObject>emptyList()) {
                String date = l.optString("tlbdate");
                if (!l.optString("tlbtitle").contains(req.p("tlbtitle")) || req.p("begin_tlbdate").matches("\\d.*") && date.compareTo(req.p("begin_tlbdate")) < 0
                        || req.p("end_tlbdate").matches("\\d.*") && date.compareTo(req.p("end_tlbdate")) > 0) {
                    continue;
                }
                JSONObject c = s.find("leaderbox_class", "no", l.optString("tlbstation"));
                items.add(new JSONObject().put("tlbid", l.optString("tlbid")).put("tlbstationname", c == null ? "" : c.optString("name"))
                        .put("tlbdate", date).put("sdidname", l.optString("sdid").equals("0") ? "" : name(s, l.optString("sdid")))
                        .put("sdid", l.optString("sdid")).put("tlbstation", l.optString("tlbstation")).put("tlbtitle", l.optString("tlbtitle"))
                        .put("anncount", String.valueOf(ContactsArea.files(s, l.optString("tlbid"), "leaderbox").size())));
            }
            items.sort(Comparator.comparing((JSONObject o) -> o.optString("tlbdate")).reversed());
            return OaServer.ok(ProcessDocArea.page(items, req)).put("Addition", addition);
        });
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

    private static String name(OaServer s, String sdid) throws Exception {
        JSONObject user = s.find("users", "sdid", sdid);
        return user == null ? "" : user.optString("name");
    }

    private static String leader(OaServer s, String sdid) throws Exception {
        return s.find("leaderbox_leaders", "sdid", sdid) == null ? "0" : "1";
    }

    /** Adds the users named by "all" or {'tdid':'a,b','sdid':'x,y'} (a department names its users). */
    private static void addressees(OaServer s, String text, Set<String> into) throws Exception {
        JSONObject to = text.equals("all") || text.isEmpty() ? null : (JSONObject) OaServer.json(text);
        for (JSONObject user : s.rows("users")) {
            String sdid = user.optString("sdid");
            if (text.equals("all") || to != null && (("," + to.optString("sdid") + ",").contains("," + sdid + ",")
                    || ("," + to.optString("tdid") + ",").contains("," + user.optString("tdid") + ","))) {
                into.add(sdid);
            }
        }
    }

    /** Whether the mail's day lies in the last monthflag months and between startdate and enddate (yyyy-M-d, "" for open). */
    private static boolean inRange(String tmsdate, OaServer.Req req) {
        LocalDate d = day(tmsdate.split(" ")[0]);
        String months = req.p("monthflag");
        return (months.isEmpty() || !d.isBefore(LocalDate.now().minusMonths(Integer.parseInt(months))))
                && (req.p("startdate").isEmpty() || !d.isBefore(day(req.p("startdate"))))
                && (req.p("enddate").isEmpty() || !d.isAfter(day(req.p("enddate"))));
    }

    private static LocalDate day(String text) {
        String[] p = text.trim().split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
