// The OA backend stand-in's attendance endpoints: the punches table (tpc_type 0 on duty, 1 off duty,
// 2 position report), the shifts table (the users' shifts, which make a punch late or early) and the
// settings' attendance method.
package backend;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class AttendanceArea {

    private static final String[] TYPENAMES = {"上班", "下班", "位置签到"};

    private AttendanceArea() {
    }

    static void register(OaServer s) {
        // The attendance method (0 photo or address, 1 photo only, 2 address only) from the settings.
        s.service("GetAppworkAttendance", req -> {
            JSONObject answer = OaServer.reply(0, "");
            return s.setting("attendance").isEmpty() ? answer : answer.put("addition", Integer.parseInt(s.setting("attendance")));
        });
        // The user's punches of this type today; for off duty, a warning as Addition while today's shift has not ended.
        s.service("getTodayCalendar", req -> {
            String today = now("yyyy-MM-dd");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : s.where("punches", "sdid", req.p("sdid"))) {
                if (row.optString("tpc_date").equals(today) && row.optString("tpc_type").equals(req.p("tPC_TYPE"))) {
                    rows.add(punch(row));
                }
            }
            String end = req.p("tPC_TYPE").equals("1") ? shiftTime(s, req.p("sdid"), "enddate", "endtime") : null;
            return OaServer.ok(rows).put("Addition", end != null && now("HH:mm").compareTo(end) < 0
                    ? "未到下班时间" + end + "，确定签退吗？" : JSONObject.NULL);
        });
        // Records a punch at the server's time, late or early against today's shift; img (Base64) when sent.
        s.service("pubchCard", req -> {
            String sdid = req.p("sdid");
            if (s.find("users", "sdid", sdid) == null) {
                return OaServer.reply(1, "用户不存在");
            }
            String type = req.p("TPC_TYPE");
            String time = now("HH:mm");
            String start = shiftTime(s, sdid, "startdate", "starttime");
            String end = shiftTime(s, sdid, "enddate", "endtime");
            String state = type.equals("0") && start != null && time.compareTo(start) > 0 ? "迟到"
                    : type.equals("1") && end != null && time.compareTo(end) < 0 ? "早退" : "正常";
            s.insert("punches", new JSONObject().put("tpc_id", String.valueOf(s.nextId("punches", "tpc_id")))
                    .put("sdid", sdid).put("tpc_type", type).put("tpc_date", now("yyyy-MM-dd"))
                    .put("tpc_createdate", now("yyyy-MM-dd HH:mm:ss")).put("tpc_address", req.p("TPC_ADDRESS"))
                    .put("tpc_remark", req.p("TPC_REMARK")).put("tpc_state", state).put("img", req.p("img")));
            return OaServer.reply(0, "签到成功");
        });
        s.service("getServerDate", req -> OaServer.reply(0, "").put("time", now("yyyy-MM-dd HH:mm:ss")));
        // The user's punches of the month date (yyyy-MM).
        s.service("getKqCalendar", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : s.where("punches", "sdid", req.p("sdid"))) {
                if (!req.p("date").isEmpty() && row.optString("tpc_date").startsWith(req.p("date"))) {
                    rows.add(punch(row));
                }
            }
            return OaServer.ok(rows);
        });
        // The user's shifts starting in the month date (yyyy-MM).
        s.service("myScheduling", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : s.where("shifts", "sdid", req.p("sdid"))) {
                if (!req.p("date").isEmpty() && row.optString("startdate").startsWith(req.p("date"))) {
                    rows.add(row);
                }
            }
            return OaServer.ok(rows);
        });
    }

    private static JSONObject punch(JSONObject row) throws Exception {
        return new JSONObject().put("tpc_date", row.optString("tpc_date")).put("tpc_createdate", row.optString("tpc_createdate"))
                .put("tpc_type", row.optString("tpc_type")).put("typename", TYPENAMES[row.optInt("tpc_type")])
                .put("tpc_address", row.optString("tpc_address")).put("tpc_state", row.optString("tpc_state"));
    }

    /** The start or end time (HH:mm) of the user's shift starting or ending today, or null. */
    private static String shiftTime(OaServer s, String sdid, String dateKey, String timeKey) throws Exception {
        for (JSONObject row : s.where("shifts", "sdid", sdid)) {
            if (row.optString(dateKey).equals(now("yyyy-MM-dd"))) {
                return row.optString(timeKey);
            }
        }
        return null;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
