// The OA backend stand-in's meeting endpoints. Tables: meeting_flows (meeting and supervision flow
// instances, "kind" meeting or matter; a meeting's wfstate is -2 once cancelled), meeting_members (who
// is asked to a meeting, "signed" 1 or 0, with the sign-in photo), meeting_steps (each flow's handling
// steps, one per handler; "state" 3 once handled), meeting_cc (flows circulated to a user, "sta" 1 once
// read), meeting_agenda (a meeting's agenda items) and meeting_menu (the meeting centre's entries).
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

final class MeetingArea {

    private static final int PAGE = 10;

    private MeetingArea() {
    }

    static void register(OaServer s) {
        // The user's meetings, signed in (Mtype 1) or not (Mtype 0); Addition is the site's detail kind.
        s.service("GetParticipants", req -> page(participants(s, req.p("sdid"), req.p("Mtype")), req)
                .put("Addition", s.setting("meetingAddition")));
        // The meeting centre's entries with the user's pending count of each.
        s.service("GetAllMettingMessage", req -> {
            String sdid = req.p("sdid");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject entry : s.rows("meeting_menu")) {
                String type = entry.optString("type");
                long count = type.equals("1") ? participants(s, sdid, "0").size()
                        : type.equals("2") ? s.where("meeting_flows", "starter", sdid).stream()
                                .filter(f -> f.optString("kind").equals("meeting") && f.optString("wfstate").equals("2")).count()
                        : type.equals("4") ? s.where("meeting_cc", "ccto", sdid).stream()
                                .filter(cc -> cc.optString("sta").equals("0")).count()
                        : type.equals("5") ? handling(s, sdid, "matter", false).size()
                        : type.equals("47") ? handling(s, sdid, "meeting", false).size() : 0;
                rows.add(new JSONObject().put("type", type).put("count", count).put("name", entry.optString("name")));
            }
            return OaServer.ok(rows);
        });
        // The meetings the user applied for, by state (m_state), title and application date (rdt).
        s.service("GetMyMetting", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : s.where("meeting_flows", "starter", req.p("sdid"))) {
                String day = f.optString("rdt").substring(0, 10);
                if (f.optString("kind").equals("meeting") && f.optString("title").contains(req.p("title"))
                        && (req.p("m_state").isEmpty() || f.optString("m_state").equals(req.p("m_state")))
                        && (req.p("startdate").isEmpty() || day.compareTo(req.p("startdate")) >= 0)
                        && (req.p("enddate").isEmpty() || day.compareTo(req.p("enddate")) <= 0)) {
                    List<String> todo = new ArrayList<>();
                    for (JSONObject step : s.where("meeting_steps", "workid", f.optString("workid"))) {
                        if (!step.optString("state").equals("3")) {
                            todo.add(user(s, step.optString("sdid")).optString("name"));
                        }
                    }
                    rows.add(meeting(s, f).put("todoemps", String.join(",", todo)));
                }
            }
            return page(rows, req).put("Addition", s.setting("meetingAddition"));
        });
        // The flows circulated to the user.
        s.service("GetCirculate", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject cc : s.where("meeting_cc", "ccto", req.p("sdid"))) {
                JSONObject f = s.find("meeting_flows", "workid", cc.optString("workid"));
                rows.add(new JSONObject().put("FLOWNAME", f.optString("flowname")).put("WORKID", f.optString("workid"))
                        .put("FK_FLOW", f.optString("fk_flow")).put("FK_NODE", f.optString("fk_node"))
                        .put("FID", f.optString("fid")).put("NODENAME", f.optString("nodename"))
                        .put("MYPK", cc.optString("mypk")).put("STA", cc.optString("sta")).put("RDT", cc.optString("rdt"))
                        .put("REC", cc.optString("rec")).put("RECNAME", user(s, cc.optString("rec")).optString("name"))
                        .put("CCTO", user(s, cc.optString("ccto")).optString("username"))
                        .put("CCTONAME", user(s, cc.optString("ccto")).optString("name")));
            }
            return page(rows, req);
        });
        // The user's meetings (applied for or asked to, not cancelled) held in month mettingDate.
        s.service("getMeetingList", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : mine(s, req.p("sdid"), "-1")) {
                if (!f.optString("wfstate").equals("-2") && f.optString("rrsdate").startsWith(req.p("mettingDate") + "-")) {
                    rows.add(meeting(s, f).put("rmid", f.optString("rmid")).put("nodeid", f.optString("fk_node"))
                            .put("sdid", f.optString("starter")).put("nyr", f.optString("rrsdate").substring(0, 10))
                            .put("kssj", f.optString("rrsdate").substring(11)).put("jssj", f.optString("rredate").substring(11))
                            .put("isrole", f.optString("starter").equals(req.p("sdid")) ? "1" : "0"));
                }
            }
            return OaServer.ok(rows).put("Addition", s.setting("meetingAddition"));
        });
        // Cancels meeting workid, booked in room rmid, when the user applied for it.
        s.service("DelMeeting", req -> {
            JSONObject f = s.find("meeting_flows", "workid", req.p("workid"));
            if (f == null || !f.optString("rmid").equals(req.p("rmid")) || !f.optString("starter").equals(req.p("sdid"))) {
                return OaServer.ok(new ArrayList<>()).put("action", 1).put("message", "无权取消该会议");
            }
            f.put("wfstate", "-2").put("wfstatename", "已撤销").put("hystate", "5");
            return OaServer.ok(new ArrayList<>()).put("message", "会议已取消");
        });
        // The older meeting list: the user's meetings, all (type -1 or ""), asked to (1) or applied
        // for (0), in one of the states listed (-1 or "" for all), by title and day.
        s.service("QueryMyMeeting", req -> {
            List<JSONObject> rows = new ArrayList<>();
            List<String> states = Arrays.asList(req.p("state").split(","));
            for (JSONObject f : mine(s, req.p("sdid"), req.p("type"))) {
                if ((req.p("state").isEmpty() || states.contains("-1") || states.contains(f.optString("hystate")))
                        && f.optString("title").contains(req.p("title")) && f.optString("rrsdate").startsWith(req.p("day"))) {
                    rows.add(pick(f, "title", "rmname", "rmposition", "rrsdate", "rredate").put("url",
                            "/ccflow/WF/WFRpt.aspx?WorkID=" + f.optString("workid") + "&FK_Flow=" + f.optString("fk_flow")
                                    + "&FK_Node=" + f.optString("fk_node") + "&DoType=View"));
                }
            }
            return page(rows, req);
        });
        // The path a meeting's sign-in QR code holds: whether the user has signed in to meeting
        // WorkId (Addition 1) or not (0), with the meeting's agenda.
        s.service("GetMettingSign", req -> {
            JSONObject member = null;
            for (JSONObject m : s.where("meeting_members", "workid", req.p("WorkId"))) {
                member = m.optString("sdid").equals(req.p("TmpSdid")) ? m : member;
            }
            if (member == null) {
                return OaServer.reply(1, "您不是该会议的参会人员");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject item : s.where("meeting_agenda", "workid", req.p("WorkId"))) {
                rows.add(new JSONObject().put("NO", item.optString("no")).put("YITIMINGCHENG", item.optString("yitimingcheng"))
                        .put("HUIYILEIXING", item.optString("huiyileixing")).put("KSSJ", item.optString("kssj"))
                        .put("JSSJ", item.optString("jssj")).put("SDID", item.optString("sdid"))
                        .put("STARTERNAME", user(s, item.optString("sdid")).optString("name")));
            }
            return page(rows, req).put("Addition", member.optInt("signed"));
        });
        // Signs user TMP_SDID in to meeting WORKID with the photo TMP_IMG (Base64 PNG).
        s.service("SignStatus", req -> {
            for (JSONObject m : s.where("meeting_members", "workid", req.p("WORKID"))) {
                if (m.optString("sdid").equals(req.p("TMP_SDID"))) {
                    m.put("signed", "1").put("img", req.p("TMP_IMG"))
                            .put("signtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    return OaServer.reply(0, "签到成功");
                }
            }
            return OaServer.reply(1, "您不是该会议的参会人员");
        });
        s.service("GetMettingWait", req -> page(handling(s, req.p("sdid"), "meeting", false), req));
        s.service("GetMettingAfter", req -> page(handling(s, req.p("sdid"), "meeting", true), req));
        s.service("GetMatters", req -> page(handling(s, req.p("sdid"), "matter", false), req));
        s.service("GetMattersAfter", req -> page(handling(s, req.p("sdid"), "matter", true), req));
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
        // The ccflow handling form and report of a flow: a page of its fields and steps. A circulated
        // flow's report (DoType CC) marks its copy CCID read.
        OaServer.Endpoint form = req -> {
            JSONObject f = s.find("meeting_flows", "workid", req.p("WorkID"));
            if (f == null) {
                return null;
            }
            JSONObject cc = req.p("DoType").equals("CC") ? s.find("meeting_cc", "mypk", req.p("CCID")) : null;
            if (cc != null) {
                cc.put("sta", "1");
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

    /** The meetings the user is asked to, signed in (mtype 1) or not (0). */
    private static List<JSONObject> participants(OaServer s, String sdid, String mtype) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject member : s.where("meeting_members", "sdid", sdid)) {
            JSONObject f = s.find("meeting_flows", "workid", member.optString("workid"));
            if (f != null && member.optString("signed").equals(mtype)) {
                String starter = user(s, f.optString("starter")).optString("name");
                rows.add(pick(f, "workid", "fk_flow", "fk_node", "rmname", "rrsdate", "rredate", "canhuilingdao")
                        .put("huiyimingcheng", f.optString("title")).put("huiyishi", f.optString("rmname"))
                        .put("huiyishijian", f.optString("rrsdate")).put("reason", f.optString("title"))
                        .put("shenqingren", starter).put("startername", starter)
                        .put("canhuirenyuan", members(s, f.optString("workid"))));
            }
        }
        return rows;
    }

    /** The meetings the user is asked to (type 1), applied for (0) or either (anything else). */
    private static List<JSONObject> mine(OaServer s, String sdid, String type) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : s.where("meeting_flows", "kind", "meeting")) {
            boolean asked = false;
            for (JSONObject member : s.where("meeting_members", "workid", f.optString("workid"))) {
                asked |= member.optString("sdid").equals(sdid);
            }
            boolean applied = f.optString("starter").equals(sdid);
            if (type.equals("1") ? asked : type.equals("0") ? applied : asked || applied) {
                rows.add(f);
            }
        }
        return rows;
    }

    /** A meeting's flow fields with its subject, applicant and attendees. */
    private static JSONObject meeting(OaServer s, JSONObject f) throws JSONException {
        return pick(f, "flowname", "m_state", "fid", "workid", "rdt", "title", "returnmsg", "fk_node", "wfstatename",
                "fk_flow", "nodename", "wfstate", "rmname", "rrsdate", "rredate", "canhuilingdao")
                .put("reason", f.optString("title")).put("startername", user(s, f.optString("starter")).optString("name"))
                .put("canhuirenyuan", members(s, f.optString("workid")));
    }

    /** The flows of that kind with a step of the user's, handled or not, with the flow's fields. */
    private static List<JSONObject> handling(OaServer s, String sdid, String kind, boolean handled) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject step : s.where("meeting_steps", "sdid", sdid)) {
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
        return rows;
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

    /** Page "pages" (0-based, none sent: 0) of the rows, as a list reply; an empty page marks the end. */
    private static JSONObject page(List<JSONObject> rows, OaServer.Req req) throws JSONException {
        int from = Math.min(rows.size(), PAGE * (req.p("pages").isEmpty() ? 0 : Integer.parseInt(req.p("pages"))));
        return OaServer.ok(rows.subList(from, Math.min(rows.size(), from + PAGE)));
    }
}
