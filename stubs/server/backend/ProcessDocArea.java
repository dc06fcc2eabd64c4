// The OA backend stand-in's approvals/flows, documents and critical values endpoints: the ccflow
// pages of a work item (works table), its track (tracks, each step by user sdid), its attachments
// (flowfiles), its copies (ccs), the flow templates to start (flows), the approval and document
// lists, and the critical values (criticalvalues, captions in criticalvalue_captions).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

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

    /** A work item's state code (m_state) and its label. */
    private static final Map<String, String> STATES = Map.of("running", "在途", "complete", "完成", "unsend", "撤回", "return", "退回");

    private ProcessDocArea() {
    }

    static void register(OaServer s) {
        // Pending received / sent documents: works of that kind the user is among the handlers
        // (todo) of, filtered by title (biaoti) and number (wenhao), newest first.
        s.service("getzallWshouwen", req -> OaServer.ok(pick(page(documents(s, req, "recv", w -> todo(w).contains(req.p("sdid"))), req), DOCUMENT_KEYS)));
        s.service("getallWfawen", req -> OaServer.ok(pick(page(documents(s, req, "send", w -> todo(w).contains(req.p("sdid"))), req), DOCUMENT_KEYS)));
        // Handled received / sent documents (the user took a step and is no longer among the
        // handlers) and the user's own (started by the user), by state (m_state), title, number and
        // date; the badge is the state's label.
        for (String[] list : new String[][]{{"getAllSrunning", "recv"}, {"getallFrunning", "send"}}) {
            s.service(list[0], req -> {
                Set<String> took = new HashSet<>();
                for (JSONObject t : s.where("tracks", "sdid", req.p("sdid"))) {
                    took.add(t.optString("workid"));
                }
                return labelled(page(documents(s, req, list[1], w -> took.contains(w.optString("workid"))
                        && !todo(w).contains(req.p("sdid"))), req));
            });
        }
        for (String[] list : new String[][]{{"getallMyReceiving", "recv"}, {"getallMySending", "send"}}) {
            s.service(list[0], req -> labelled(page(documents(s, req, list[1], w -> w.optString("starter").equals(req.p("sdid"))), req)));
        }
        // The user's pending work items (among todo), by title and date, newest first.
        s.service("getwait", req -> OaServer.ok(pick(page(works(s, req, w -> todo(w).contains(req.p("sdid"))), req),
                "m_state", "flowname", "nodename", "startername", "deptname", "rdt", "workid", "fk_flow", "fk_node",
                "starter", "title", "url")));
        // Work items the user took a step in and is no longer handling, by state, title and date; no
        // url, so the app opens the report of the flow.
        s.service("getAfterRunning", req -> {
            Set<String> took = new HashSet<>();
            for (JSONObject t : s.where("tracks", "sdid", req.p("sdid"))) {
                took.add(t.optString("workid"));
            }
            List<JSONObject> items = pick(page(works(s, req, w -> took.contains(w.optString("workid"))
                    && !todo(w).contains(req.p("sdid"))), req), "m_state", "flowname", "nodename", "startername",
                    "deptname", "rdt", "workid", "fk_flow", "fk_node", "starter", "title", "fid");
            for (JSONObject item : items) {
                item.put("wfstatename", STATES.getOrDefault(item.optString("m_state"), "")).put("url", "");
            }
            return OaServer.ok(items);
        });
        // Work items the user started, by state, title and date; the badge is the state's label and
        // todoemps the names of the current handlers.
        s.service("MyreqList", req -> {
            List<JSONObject> rows = page(works(s, req, w -> w.optString("starter").equals(req.p("sdid"))), req);
            List<JSONObject> items = pick(rows, "fid", "workid", "fk_flow", "fk_node", "m_state", "title", "flowname",
                    "nodename", "rdt", "deptname");
            for (int i = 0; i < items.size(); i++) {
                List<String> names = new ArrayList<>();
                for (String sdid : todo(rows.get(i))) {
                    JSONObject user = s.find("users", "sdid", sdid);
                    names.add(user == null ? sdid : user.optString("name"));
                }
                items.get(i).put("todoemps", String.join(",", names))
                        .put("returnmsg", STATES.getOrDefault(items.get(i).optString("m_state"), "")).put("url", "");
            }
            return OaServer.ok(items);
        });
        // Copies of work items sent to the user, by flow name, read state (STA) and date, newest first.
        s.service("CCList", req -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject cc : s.where("ccs", "ccto", req.p("sdid"))) {
                JSONObject w = s.find("works", "workid", cc.optString("workid"));
                if (w != null && w.optString("flowname").contains(req.p("flowname")) && within(cc.optString("rdt"), req)
                        && (req.p("state").isEmpty() || req.p("state").equals(cc.optString("sta")))) {
                    JSONObject from = s.find("users", "sdid", cc.optString("rec"));
                    JSONObject to = s.find("users", "sdid", cc.optString("ccto"));
                    items.add(new JSONObject().put("FLOWNAME", w.optString("flowname"))
                            .put("RECNAME", from == null ? "" : from.optString("name")).put("CCTO", cc.optString("ccto"))
                            .put("REC", cc.optString("rec")).put("FID", w.optString("fid")).put("STA", cc.optString("sta"))
                            .put("CCTONAME", to == null ? "" : to.optString("name")).put("RDT", cc.optString("rdt"))
                            .put("FK_FLOW", w.optString("fk_flow")).put("WORKID", w.optString("workid"))
                            .put("NODENAME", w.optString("nodename")).put("MYPK", cc.optString("mypk"))
                            .put("FK_NODE", w.optString("fk_node")));
                }
            }
            items.sort((a, b) -> b.optString("RDT").compareTo(a.optString("RDT")));
            return OaServer.ok(page(items, req));
        });
        // The flow templates, grouped by their sort in the order met.
        s.service("getFlow", req -> {
            Map<String, JSONArray> sorts = new LinkedHashMap<>();
            for (JSONObject f : s.rows("flows")) {
                JSONObject item = new JSONObject().put("url", f.optString("url")).put("no", f.optString("no")).put("name", f.optString("name"));
                sorts.computeIfAbsent(f.optString("sort"), k -> new JSONArray()).put(item);
            }
            List<JSONObject> items = new ArrayList<>();
            for (Map.Entry<String, JSONArray> sort : sorts.entrySet()) {
                items.add(new JSONObject().put("flowsortname", sort.getKey()).put("list", sort.getValue()));
            }
            return OaServer.ok(items);
        });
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

    /** The work items passing the test, filtered by title, state and date, newest first. */
    private static List<JSONObject> works(OaServer s, OaServer.Req req, Predicate<JSONObject> test) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : s.rows("works")) {
            if (test.test(w) && w.optString("title").contains(req.p("title")) && within(w.optString("rdt"), req)
                    && (req.p("m_state").isEmpty() || req.p("m_state").equals(w.optString("m_state")))) {
                list.add(w);
            }
        }
        list.sort((a, b) -> b.optString("rdt").compareTo(a.optString("rdt")));
        return list;
    }

    /** Whether the time's day lies within startdate..enddate (yyyy-MM-dd), either end open when not sent. */
    private static boolean within(String time, OaServer.Req req) {
        String day = time.length() > 10 ? time.substring(0, 10) : time;
        return (req.p("startdate").isEmpty() || day.compareTo(req.p("startdate")) >= 0)
                && (req.p("enddate").isEmpty() || day.compareTo(req.p("enddate")) <= 0);
    }

    /** The handlers (sdids) of a work item. */
    private static List<String> todo(JSONObject w) {
        return w.optString("todo").isEmpty() ? new ArrayList<>() : Arrays.asList(w.optString("todo").split(","));
    }

    /** The documents of a kind passing the test, by title, number, state and date, newest first. */
    private static List<JSONObject> documents(OaServer s, OaServer.Req req, String kind, Predicate<JSONObject> test) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : s.where("works", "doctype", kind)) {
            if (test.test(w) && w.optString("biaoti").contains(req.p("biaoti"))
                    && w.optString("wenhao").contains(req.p("wenhao")) && within(w.optString("rdt"), req)
                    && (req.p("m_state").isEmpty() || req.p("m_state").equals(w.optString("m_state")))) {
                list.add(w);
            }
        }
        list.sort((a, b) -> b.optString("rdt").compareTo(a.optString("rdt")));
        return list;
    }

    /** The documents with their keys and the label of their state. */
    private static JSONObject labelled(List<JSONObject> rows) throws JSONException {
        List<JSONObject> items = pick(rows, DOCUMENT_KEYS);
        for (int i = 0; i < rows.size(); i++) {
            items.get(i).put("wfstatename", STATES.getOrDefault(rows.get(i).optString("m_state"), ""));
        }
        return OaServer.ok(items);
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
            return report ? null : draftPage(s, req);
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

    /** The blank form of flow template FK_Flow, as its starter "no" drafts a new application. */
    private static String draftPage(OaServer s, OaServer.Req req) throws JSONException {
        JSONObject f = s.find("flows", "no", req.p("FK_Flow"));
        if (f == null) {
            return null;
        }
        JSONObject user = s.find("users", "sdid", req.p("no"));
        StringBuilder body = new StringBuilder("<h3>" + esc(f.optString("name")) + "</h3><p>"
                + esc(user == null ? "" : user.optString("name") + " " + user.optString("dept_name")) + "</p><table>");
        JSONArray fields = f.optJSONArray("fields");
        for (int i = 0; fields != null && i < fields.length(); i++) {
            body.append("<tr><th>").append(esc(fields.optString(i))).append("</th><td><input name=\"")
                    .append(esc(fields.optString(i))).append("\"></td></tr>");
        }
        return html(f.optString("name"), body.append("</table>").toString());
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
