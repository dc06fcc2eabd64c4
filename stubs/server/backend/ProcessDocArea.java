// The OA backend stand-in's approvals/flows, documents and critical values endpoints: the ccflow
// pages of a work item (works table), its track (tracks), its attachments (flowfiles), the pending
// document lists, and the critical values (criticalvalues, captions in criticalvalue_captions).
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

final class ProcessDocArea {

    /** Rows per page of the paged lists; the app asks pages 0, 1, 2... until one comes back empty. */
    static final int PAGE = 10;

    private static final List<String> LIST_FIELDS =
            Arrays.asList("TESTNAME", "TESTNO", "NAME", "SEX", "TIME", "IS_HANDLE", "TYPE");
    private static final List<String> ZERO_FIELDS = Arrays.asList("INSTRUMENT", "ID", "NAME", "RECEIVER", "TESTNAME",
            "REPORT_CHECKER", "TIME", "TESTNO", "FEEDBACK", "SEX", "PRINT_CONTEXT", "TEST_DATE", "TYPE");
    private static final List<String> DETAIL_FIELDS = Arrays.asList("TIME", "PAT_AGE", "REQ_DOCT_NAME",
            "REPORT_DEPT_NAME", "NAME", "SEX", "TESTNO", "REQ_DEPT_NAME", "BED_NO", "TESTNAME", "ID", "TYPE",
            "REPORT_DOCT_NAME", "INPAT_ID");

    private static final String[] DOCUMENT_KEYS = {"starter", "startername", "wfstatename", "nodename", "flowname",
            "biaoti", "wenhao", "rdt", "fk_flow", "fk_node", "workid", "fid", "url"};

    private ProcessDocArea() {
    }

    static void register(OaServer s) {
        // Pending received / sent documents: works of that kind the user is among the handlers
        // (todo) of, filtered by title (biaoti) and number (wenhao), newest first.
        s.service("getzallWshouwen", req -> OaServer.ok(pick(page(documents(s, req, "recv"), req), DOCUMENT_KEYS)));
        s.service("getallWfawen", req -> OaServer.ok(pick(page(documents(s, req, "send"), req), DOCUMENT_KEYS)));
        // The track of one work item.
        s.service("gettrack", req -> OaServer.ok(pick(s.where("tracks", "workid", req.p("workid")),
                "state", "ndtot", "rdt", "ispass", "isread", "fk_node", "empfromt")));
        // The attachments of one work item.
        s.service("getFlowFile", req -> OaServer.ok(pick(s.where("flowfiles", "workid", req.p("workid")),
                "filefullname", "filename", "filesize")));
        s.service("flowFileView", req -> {
            for (JSONObject f : s.where("flowfiles", "filefullname", req.p("filefullname"))) {
                if (f.optString("workid").equals(req.p("workid"))) {
                    return html(f.optString("filename"), "<pre>" + esc(f.optString("content")) + "</pre>");
                }
            }
            return null;
        });
        // ccflow: the form of a work item to handle, and its read-only report with the track.
        s.route("/ccflow/WF/MyFlow.aspx", req -> flowPage(s, req, false));
        s.route("/ccflow/WF/WFRpt.aspx", req -> flowPage(s, req, true));
        // Critical values sent to the user, newest first; each field with its caption.
        s.service("getCriticalValues", req -> {
            List<JSONObject> rows = s.where("criticalvalues", "sdid", req.p("sdid"));
            rows.sort((a, b) -> b.optString("TIME").compareTo(a.optString("TIME")));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject row : page(rows, req)) {
                items.add(captioned(s, row, LIST_FIELDS));
            }
            return OaServer.ok(items);
        });
        // One critical value of the user by TESTNO: a lab result (TYPE "0") or an exam report.
        s.service("getCriticalValuesDetail", req -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject row : s.where("criticalvalues", "TESTNO", req.p("TESTNO"))) {
                if (row.optString("sdid").equals(req.p("sdid"))) {
                    items.add(captioned(s, row, "0".equals(row.optString("TYPE")) ? ZERO_FIELDS : DETAIL_FIELDS));
                }
            }
            return OaServer.ok(items);
        });
    }

    private static List<JSONObject> documents(OaServer s, OaServer.Req req, String kind) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : s.where("works", "doctype", kind)) {
            if (Arrays.asList(w.optString("todo").split(",")).contains(req.p("sdid"))
                    && w.optString("biaoti").contains(req.p("biaoti"))
                    && w.optString("wenhao").contains(req.p("wenhao"))) {
                list.add(w);
            }
        }
        list.sort((a, b) -> b.optString("rdt").compareTo(a.optString("rdt")));
        return list;
    }

    /** The page "pages" (0-based) of the rows. */
    static List<JSONObject> page(List<JSONObject> rows, OaServer.Req req) {
        int from = Math.min(rows.size(), PAGE * Math.max(0, Integer.parseInt("0" + req.p("pages").trim())));
        return rows.subList(from, Math.min(rows.size(), from + PAGE));
    }

    /** The rows with just these keys, as text. */
    static List<JSONObject> pick(List<JSONObject> rows, String... keys) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject row : rows) {
            JSONObject item = new JSONObject();
            for (String key : keys) {
                item.put(key, row.optString(key));
            }
            items.add(item);
        }
        return items;
    }

    private static JSONObject captioned(OaServer s, JSONObject row, List<String> fields) throws JSONException {
        JSONObject item = new JSONObject();
        for (String f : fields) {
            JSONObject caption = s.find("criticalvalue_captions", "field", f);
            item.put(f, row.optString(f)).put(f.equals("IS_HANDLE") ? "IS_HANDLEANNOTATION" : f + "_ANNOTATION",
                    caption == null ? "" : caption.optString("caption"));
        }
        return item;
    }

    private static String flowPage(OaServer s, OaServer.Req req, boolean report) throws JSONException {
        JSONObject w = s.find("works", "workid", req.p("WorkID"));
        if (w == null) {
            return null;
        }
        StringBuilder body = new StringBuilder("<h3>" + esc(w.optString("biaoti", w.optString("title"))) + "</h3><p>"
                + esc(w.optString("startername") + " " + w.optString("deptname") + " " + w.optString("rdt"))
                + "</p><p>" + esc(w.optString("nodename")) + "</p><table>");
        JSONObject form = w.optJSONObject("form");
        if (form != null) {
            for (Iterator<String> keys = form.keys(); keys.hasNext(); ) {
                String key = keys.next();
                body.append("<tr><th>").append(esc(key)).append("</th><td>").append(esc(form.optString(key))).append("</td></tr>");
            }
        }
        body.append("</table>");
        if (report) {
            for (JSONObject t : s.where("tracks", "workid", w.optString("workid"))) {
                body.append("<p>").append(esc(t.optString("ndtot") + " " + t.optString("empfromt") + " "
                        + t.optString("ispass") + " " + t.optString("rdt"))).append("</p>");
            }
        }
        return html(w.optString("flowname"), body.toString());
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
