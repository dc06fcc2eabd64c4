// The OA backend stand-in's meeting endpoints. Tables: meeting_flows (meeting and supervision flow
// instances, "kind" meeting or matter), meeting_members (who is asked to a meeting, "signed" 1 or 0)
// and meeting_steps (each flow's handling steps, one per handler; "state" 3 once handled).
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class MeetingArea {

    private static final int PAGE = 10;

    private MeetingArea() {
    }

    static void register(OaServer s) {
        // The user's meetings, signed in (Mtype 1) or not (Mtype 0); Addition is the site's detail kind.
        s.service("GetParticipants", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject member : s.where("meeting_members", "sdid", req.p("sdid"))) {
                JSONObject f = s.find("meeting_flows", "workid", member.optString("workid"));
                if (f != null && member.optString("signed").equals(req.p("Mtype"))) {
                    String starter = user(s, f.optString("starter")).optString("name");
                    rows.add(pick(f, "workid", "fk_flow", "fk_node", "rmname", "rrsdate", "rredate", "canhuilingdao")
                            .put("huiyimingcheng", f.optString("title")).put("huiyishi", f.optString("rmname"))
                            .put("huiyishijian", f.optString("rrsdate")).put("reason", f.optString("title"))
                            .put("shenqingren", starter).put("startername", starter)
                            .put("canhuirenyuan", members(s, f.optString("workid"))));
                }
            }
            return page(rows, req).put("Addition", s.setting("meetingAddition"));
        });
        s.service("GetMettingWait", steps(s, "meeting", false));
        s.service("GetMettingAfter", steps(s, "meeting", true));
        s.service("GetMatters", steps(s, "matter", false));
        s.service("GetMattersAfter", steps(s, "matter", true));
        // The steps of flow workid, if it is of flow fk_flow.
        s.service("getFlowStep", req -> {
            JSONObject f = s.find("meeting_flows", "workid", req.p("workid"));
            List<JSONObject> rows = new ArrayList<>();
            if (f != null && f.optString("fk_flow").equals(req.p("fk_flow"))) {
                for (JSONObject step : s.where("meeting_steps", "workid", req.p("workid"))) {
                    rows.add(pick(step, "state", "ndtot", "rdt", "ispass", "isread", "fk_node")
                            .put("empfromt", user(s, step.optString("sdid")).optString("name")));
                }
            }
            return OaServer.ok(rows);
        });
        // The ccflow handling form and report of a flow: a page of its fields and steps.
        OaServer.Endpoint form = req -> {
            JSONObject f = s.find("meeting_flows", "workid", req.p("WorkID"));
            if (f == null) {
                return null;
            }
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                    .append(f.optString("title")).append("</title></head><body><h3>").append(f.optString("title"))
                    .append("</h3><p>").append(f.optString("flowname")).append(" ").append(f.optString("nodename"))
                    .append("</p><p>申请人：").append(user(s, f.optString("starter")).optString("name")).append("</p>");
            if (f.optString("kind").equals("meeting")) {
                html.append("<p>会议室：").append(f.optString("rmname")).append("</p><p>会议时间：")
                        .append(f.optString("rrsdate")).append(" 至 ").append(f.optString("rredate"))
                        .append("</p><p>参会领导：").append(f.optString("canhuilingdao"))
                        .append("</p><p>参会人员：").append(members(s, f.optString("workid"))).append("</p>");
            }
            for (JSONObject step : s.where("meeting_steps", "workid", f.optString("workid"))) {
                html.append("<p>").append(step.optString("ndtot")).append(" ")
                        .append(user(s, step.optString("sdid")).optString("name")).append(" ")
                        .append(step.optString("ispass")).append(" ").append(step.optString("rdt")).append("</p>");
            }
            return html.append("</body></html>").toString();
        };
        s.route("/ccflow/WF/MyFlow.aspx", form);
        s.route("/ccflow/WF/WFRpt.aspx", form);
    }

    /** The flows of that kind with a step of the user's, handled or not, with the flow's fields. */
    private static OaServer.Endpoint steps(OaServer s, String kind, boolean handled) {
        return req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject step : s.where("meeting_steps", "sdid", req.p("sdid"))) {
                JSONObject f = s.find("meeting_flows", "workid", step.optString("workid"));
                if (f != null && f.optString("kind").equals(kind) && step.optString("state").equals("3") == handled) {
                    JSONObject starter = user(s, f.optString("starter"));
                    JSONObject row = pick(f, "flowname", "m_state", "fid", "workid", "rdt", "title", "fk_node",
                            "fk_flow", "nodename", "starter")
                            .put("startername", starter.optString("name")).put("deptname", starter.optString("dept_name"));
                    if (handled) {
                        row.put("wfstate", f.optString("wfstate")).put("wfstatename", f.optString("wfstatename"));
                    } else {
                        row.put("isread", step.optString("isread"));
                    }
                    rows.add(row);
                }
            }
            return page(rows, req);
        };
    }

    /** The user's row, or an empty one. */
    private static JSONObject user(OaServer s, String sdid) throws JSONException {
        JSONObject user = s.find("users", "sdid", sdid);
        return user == null ? new JSONObject() : user;
    }

    /** The names of the users asked to meeting workid, comma-separated. */
    private static String members(OaServer s, String workid) throws JSONException {
        List<String> names = new ArrayList<>();
        for (JSONObject member : s.where("meeting_members", "workid", workid)) {
            names.add(user(s, member.optString("sdid")).optString("name"));
        }
        return String.join(",", names);
    }

    /** The row's fields of those keys, as text ("" when absent). */
    private static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, row.optString(key));
        }
        return out;
    }

    /** Page "pages" (0-based) of the rows, as a list reply; an empty page marks the end. */
    private static JSONObject page(List<JSONObject> rows, OaServer.Req req) throws JSONException {
        int from = Math.min(rows.size(), PAGE * Integer.parseInt(req.p("pages")));
        return OaServer.ok(rows.subList(from, Math.min(rows.size(), from + PAGE)));
    }
}
