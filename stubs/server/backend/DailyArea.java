// The OA backend stand-in's customer-survey endpoints: the customer records (customers table, coded
// fields named from enumerations; opportunities per user), a customer's visit reports (daily_reports
// table, by tci_id) and the comments on them (daily_comments table), named from the users table. Also
// the work records (work_records with work_comments; reviewed by the leader of the writer's department)
// and the timed daily reports (day_reports, one row a person and day, with day_comments).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class DailyArea {

    /** The fields of a customer record; the *name fields are added from enumerations and users, the systems'
     *  names (tci_hosinfosysname) as saved, else from their codes. */
    private static final String[] CUSTOMER_KEYS = {"tci_id", "tci_sdid", "tci_hospitalname", "tci_warzone", "tci_province",
            "tci_city", "tci_esysven", "tci_demand", "tci_sysclass", "tci_sj", "tci_sjname", "tci_hoslevel", "tci_lastincome",
            "tci_hosinfosys", "tci_hissystime", "tci_deanname", "tci_deanphone", "tci_secname", "tci_secphone", "tci_ldname",
            "tci_ldphone", "tci_infoname", "tci_infophone", "tci_comdept", "tci_details"};
    private static final String[] RECORD_KEYS = {"TWR_NO", "SDID", "TWR_DAY", "TWR_STATE", "TWR_FINISH", "TWR_PLAN",
            "TWR_TODAYPLAN", "TWR_CREATEDATE", "TWR_SDID", "TWR_GRADE", "TWR_CONTENT", "TWR_DATE"};
    private static final String[] PERIODS = {"TDS_AM", "TDS_NOON", "TDS_PM", "TDS_NIGHT"};

    private DailyArea() {
    }

    static void register(OaServer s) {
        // The customer's visit reports, newest first, each with its comments (LIST) in the order written.
        s.service("CustomerDailyQuery", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject report : s.where("daily_reports", "tci_id", req.p("tci_id"))) {
                JSONArray replies = new JSONArray();
                for (JSONObject c : s.where("daily_comments", "tps_id", report.optString("tps_id"))) {
                    replies.put(new JSONObject().put("tps_id", c.optInt("tps_id")).put("sdid", c.optString("sdid"))
                            .put("name", name(s, c.optString("sdid"))).put("tpc_type", c.optString("tpc_type"))
                            .put("tpc_sdidname", name(s, c.optString("tpc_tosdid")))
                            .put("tpc_content", c.optString("tpc_content")).put("tpc_date", c.optString("tpc_date")));
                }
                list.add(new JSONObject(report.toString()).put("name", name(s, report.optString("sdid"))).put("LIST", replies));
            }
            list.sort((a, b) -> b.optString("tps_date").compareTo(a.optString("tps_date")));
            return OaServer.ok(list);
        });
        // A comment by sdid on report tps_id (tpc_type "0") or a reply to tpc_tosdid's comment ("1").
        s.service("CustomerDailyCommentInsert", req -> {
            if (s.find("daily_reports", "tps_id", req.p("tps_id")) == null) {
                return OaServer.reply(1, "拜访记录不存在");
            }
            s.insert("daily_comments", new JSONObject().put("tpc_id", s.nextId("daily_comments", "tpc_id"))
                    .put("tps_id", req.p("tps_id")).put("sdid", req.p("sdid")).put("tpc_tosdid", req.p("tpc_tosdid"))
                    .put("tpc_type", req.p("tpc_type")).put("tpc_content", req.p("tpc_content"))
                    .put("tpc_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return OaServer.reply(0, "评论成功");
        });
        // Withdraws sdid's comment on report tps_id written at tpc_date.
        s.service("CustomerDailyCommentBack", req -> {
            for (JSONObject c : s.where("daily_comments", "tps_id", req.p("tps_id"))) {
                if (c.optString("sdid").equals(req.p("sdid")) && c.optString("tpc_date").equals(req.p("tpc_date"))) {
                    s.delete("daily_comments", "tpc_id", c.optString("tpc_id"));
                    return OaServer.reply(0, "评论已撤回");
                }
            }
            return OaServer.reply(1, "撤回失败，评论不存在");
        });
        // The search filter's choices for sdid: "全部" (TDID "") with sdid and the people of the departments
        // sdid leads, then each of those departments with its people.
        s.service("GetCustomerDeptAndStaff", req -> {
            JSONArray all = new JSONArray().put(new JSONObject().put("SDID", req.p("sdid")).put("NAME", name(s, req.p("sdid"))));
            List<JSONObject> depts = new ArrayList<>();
            for (JSONObject d : s.where("depts", "leader", req.p("sdid"))) {
                JSONArray staff = new JSONArray();
                for (JSONObject u : s.where("users", "tdid", d.optString("tdid"))) {
                    JSONObject person = new JSONObject().put("SDID", u.optString("sdid")).put("NAME", u.optString("name"));
                    staff.put(person);
                    if (!u.optString("sdid").equals(req.p("sdid"))) {
                        all.put(person);
                    }
                }
                depts.add(new JSONObject().put("TDID", d.optString("tdid")).put("DEPTNAME", d.optString("dept_name")).put("LIST", staff));
            }
            depts.add(0, new JSONObject().put("TDID", "").put("DEPTNAME", "全部").put("LIST", all));
            return OaServer.ok(depts);
        });
        // The enumerations of type te_enumkey, or all of them.
        s.service("GetEnums", req -> OaServer.ok(req.p("te_enumkey").isEmpty() ? s.rows("enumerations")
                : s.where("enumerations", "TE_ENUMKEY", req.p("te_enumkey"))));
        // The business opportunities of sdid.
        s.service("GetSJ", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : s.where("opportunities", "sdid", req.p("sdid"))) {
                list.add(new JSONObject().put("TE_NO", o.optString("sj_no")).put("TE_PARENTNO", "0")
                        .put("TE_NAME", o.optString("sj_name")).put("TE_ENUMKEY", "TCI_SJ"));
            }
            return OaServer.ok(list);
        });
        // Saves the form oapara (keys matched to the columns whatever their case; SDID is the owner
        // tci_sdid, TCI_SDID the user saving): record TCI_ID, or a new one. Action 3 when another record
        // has the name.
        s.service("CustomerInformationInsert", req -> {
            JSONObject form = (JSONObject) OaServer.json(req.p("oapara"));
            String id = form.optString("TCI_ID");
            JSONObject same = s.find("customers", "tci_hospitalname", form.optString("TCI_HOSPITALNAME"));
            if (same != null && !same.optString("tci_id").equals(id)) {
                return OaServer.reply(3, "客户名称已存在");
            }
            JSONObject row = id.isEmpty() ? s.insert("customers",
                    new JSONObject().put("tci_id", String.valueOf(s.nextId("customers", "tci_id")))) : s.find("customers", "tci_id", id);
            if (row == null) {
                return OaServer.reply(1, "客户不存在");
            }
            for (String key : form.keySet()) {
                row.put(key.equals("SDID") ? "tci_sdid" : key.equals("TCI_SDID") ? "tci_operator" : key.toLowerCase(), form.getString(key));
            }
            return OaServer.reply(0, "保存成功");
        });
        // One customer record with the names of its codes.
        s.service("CustomerInformationQueryById", req -> {
            JSONObject c = s.find("customers", "tci_id", req.p("tci_id"));
            return c == null ? OaServer.reply(1, "客户不存在") : OaServer.ok(Collections.singletonList(customer(s, c)));
        });

        // SDID's plan for today: the next-day plan of their latest record before today.
        s.service("GetWorkRecordTodayPlan", req -> OaServer.reply(0, "").put("Addition", todayPlan(s, req.p("SDID"), today())));
        // SDID's record of TWR_DAY (WHETHER 0; action 4 when that day has one already) or their record NO (WHETHER 1,
        // which keeps its day).
        s.service("WorkRecordInsert", req -> {
            String sdid = req.p("SDID");
            JSONObject row = s.find("work_records", "TWR_NO", req.p("NO"));
            if ("1".equals(req.p("WHETHER"))) {
                if (row == null || !row.optString("SDID").equals(sdid)) {
                    return OaServer.reply(1, "工作记录不存在");
                }
            } else {
                for (JSONObject r : s.where("work_records", "SDID", sdid)) {
                    if (r.optString("TWR_DAY").equals(req.p("TWR_DAY"))) {
                        return OaServer.reply(4, "当日工作记录已填写");
                    }
                }
                row = s.insert("work_records", new JSONObject().put("TWR_NO", String.valueOf(s.nextId("work_records", "TWR_NO")))
                        .put("SDID", sdid).put("TDID", req.p("TDID")).put("TWR_TODAYPLAN", todayPlan(s, sdid, req.p("TWR_DAY")))
                        .put("TWR_CREATEDATE", now()).put("TWR_DAY", req.p("TWR_DAY")));
            }
            row.put("TWR_STATE", req.p("TWR_STATE")).put("TWR_FINISH", req.p("TWR_FINISH")).put("TWR_PLAN", req.p("TWR_PLAN"));
            return OaServer.ok(Collections.singletonList(record(s, row)));
        });
        // SDID's records as LOGINSDID sees them: the leader of SDID's department gets those waiting for
        // review (Addition 2, oldest first) while there are any, else a page (`rows` a page) ordered by day
        // (Addition 1 for that leader, else 0).
        s.service("RecordCommentInfo", req -> {
            String sdid = req.p("SDID");
            List<JSONObject> waiting = waiting(s, req.p("LOGINSDID"), sdid);
            if (!waiting.isEmpty()) {
                return OaServer.ok(records(s, waiting)).put("Addition", 2);
            }
            List<JSONObject> all = s.where("work_records", "SDID", sdid);
            all.sort(Comparator.comparing(r -> r.optString("TWR_DAY")));
            if (!"ASC".equals(req.p("ORDER"))) {
                Collections.reverse(all);
            }
            int rows = Integer.parseInt(req.p("rows")), from = Integer.parseInt(req.p("pages")) * rows;
            return OaServer.ok(records(s, all.subList(Math.min(all.size(), from), Math.min(all.size(), from + rows))))
                    .put("Addition", leads(s, req.p("LOGINSDID"), sdid) ? 1 : 0);
        });
        // TWR_SDID reviews SDID's record TWR_NO (grade, opinion); the records still waiting follow (Addition 2).
        s.service("ApprovalRecord", req -> {
            JSONObject r = s.find("work_records", "TWR_NO", req.p("TWR_NO"));
            if (r == null || !r.optString("SDID").equals(req.p("SDID"))) {
                return OaServer.reply(4, "暂无工作记录");
            }
            r.put("TWR_SDID", req.p("TWR_SDID")).put("TWR_GRADE", req.p("TWR_GRADE")).put("TWR_CONTENT", req.p("TWR_CONTENT"))
                    .put("TWR_DATE", now());
            List<JSONObject> waiting = waiting(s, req.p("TWR_SDID"), req.p("SDID"));
            return OaServer.ok(records(s, waiting)).put("Addition", waiting.isEmpty() ? 1 : 2);
        });
        // SDID's record TWR_NO with its comments (LIST, every value a string).
        s.service("GetRecordCommentInfo", req -> {
            List<JSONObject> list = new ArrayList<>();
            JSONObject r = s.find("work_records", "TWR_NO", req.p("TWR_NO"));
            if (r != null && r.optString("SDID").equals(req.p("SDID"))) {
                JSONArray comments = new JSONArray();
                for (JSONObject c : s.where("work_comments", "TWR_NO", req.p("TWR_NO"))) {
                    comments.put(comment(s, c));
                }
                list.add(record(s, r).put("LIST", comments));
            }
            return OaServer.ok(list);
        });
        // TWC_SDID's comment on record TWR_NO (TYPE "0") or reply to TWC_TOSDID (TYPE "1"); answers the comment.
        s.service("CommentInsert", req -> {
            if (s.find("work_records", "TWR_NO", req.p("TWR_NO")) == null) {
                return OaServer.reply(1, "工作记录不存在");
            }
            JSONObject c = s.insert("work_comments", new JSONObject().put("TWC_NO", String.valueOf(s.nextId("work_comments", "TWC_NO")))
                    .put("TWR_NO", req.p("TWR_NO")).put("SDID", req.p("SDID")).put("TWC_SDID", req.p("TWC_SDID"))
                    .put("TWC_TOSDID", req.p("TWC_TOSDID")).put("TWC_CONTENT", req.p("TWC_CONTENT")).put("TWC_DATE", now())
                    .put("TYPE", req.p("TYPE")));
            return OaServer.ok(Collections.singletonList(comment(s, c)));
        });
        // Withdraws comment TWC_NO of TWC_SDID: action 1 when there is none, 2 when it is someone else's.
        s.service("CommentBack", req -> {
            JSONObject c = s.find("work_comments", "TWC_NO", req.p("TWC_NO"));
            if (c == null) {
                return OaServer.reply(1, "评论不存在");
            }
            if (!c.optString("TWC_SDID").equals(req.p("TWC_SDID"))) {
                return OaServer.reply(2, "只能撤回自己的评论");
            }
            s.delete("work_comments", "TWC_NO", req.p("TWC_NO"));
            return OaServer.reply(0, "评论已撤回");
        });

        // One period (the TDS_AM|TDS_NOON|TDS_PM|TDS_NIGHT sent) of SDID's report of today, with its
        // project and position; action 4 when that period is filled already.
        s.service("DailyInsert", req -> {
            String period = null;
            for (String p : PERIODS) {
                period = req.has(p) ? p : period;
            }
            if (period == null) {
                return OaServer.reply(1, "请选择时段");
            }
            JSONObject day = dayReport(s, req.p("SDID"), today());
            if (day == null) {
                day = s.insert("day_reports", new JSONObject().put("SDID", req.p("SDID")).put("TDID", req.p("TDID"))
                        .put("NAME", req.p("NAME")).put("TDS_DAY", today()).put("TDS_CREATEDATE", now()));
            } else if (!day.optString(period).isEmpty()) {
                return OaServer.reply(4, "此时段工作日报已经提交");
            }
            day.put(period, req.p(period)).put(period + "PROJECT", req.p("TDS_PROJECT")).put("TDS_POSITION", req.p("TDS_POSITION"));
            return OaServer.reply(0, "提交成功");
        });
        // SDID's reports, newest day first, 10 a page, from STARTDATE to ENDDATE when given; each with its comments.
        s.service("GetDailyAndComment", req -> {
            List<JSONObject> days = new ArrayList<>();
            for (JSONObject d : s.where("day_reports", "SDID", req.p("SDID"))) {
                String day = d.optString("TDS_DAY");
                if (day.compareTo(req.p("STARTDATE")) >= 0 && (req.p("ENDDATE").isEmpty() || day.compareTo(req.p("ENDDATE")) <= 0)) {
                    days.add(d);
                }
            }
            days.sort(Comparator.comparing((JSONObject d) -> d.optString("TDS_DAY")).reversed());
            List<JSONObject> list = new ArrayList<>();
            int from = Integer.parseInt(req.p("pages")) * 10;
            for (JSONObject d : days.subList(Math.min(days.size(), from), Math.min(days.size(), from + 10))) {
                JSONObject item = new JSONObject();
                for (String key : new String[]{"SDID", "NAME", "TDS_DAY", "TDS_CREATEDATE", "TDS_POSITION"}) {
                    item.put(key, d.optString(key));
                }
                for (String p : PERIODS) {
                    item.put(p, d.optString(p)).put(p + "PROJECT", d.optString(p + "PROJECT"));
                }
                JSONArray comments = new JSONArray();
                for (JSONObject c : dayComments(s, d)) {
                    comments.put(new JSONObject().put("SDID", c.optString("SDID")).put("TDS_DAY", c.optString("TDS_DAY"))
                            .put("TDC_SDID", c.optString("TDC_SDID")).put("NAME", name(s, c.optString("TDC_SDID")))
                            .put("TDC_TOSDID", c.optString("TDC_TOSDID")).put("TONAME", name(s, c.optString("TDC_TOSDID")))
                            .put("TDC_TYPE", c.optString("TDC_TYPE")).put("TDC_CONTENT", c.optString("TDC_CONTENT"))
                            .put("TDC_CREATEDATE", c.optString("TDC_CREATEDATE")));
                }
                list.add(item.put("LIST", comments));
            }
            return OaServer.ok(list);
        });
        // TDC_SDID's comment on SDID's report of TDS_DAY (TDC_TYPE "0") or reply to TDC_TOSDID ("1").
        s.service("DailyCommentInsert", req -> {
            if (dayReport(s, req.p("SDID"), req.p("TDS_DAY")) == null) {
                return OaServer.reply(1, "日报不存在");
            }
            s.insert("day_comments", new JSONObject().put("SDID", req.p("SDID")).put("TDS_DAY", req.p("TDS_DAY"))
                    .put("TDC_SDID", req.p("TDC_SDID")).put("TDC_TOSDID", req.p("TDC_TOSDID")).put("TDC_TYPE", req.p("TDC_TYPE"))
                    .put("TDC_CONTENT", req.p("TDC_CONTENT")).put("TDC_CREATEDATE", now()));
            return OaServer.reply(0, "评论成功");
        });
        // Deletes TDC_SDID's comment written at TDC_CREATEDATE on SDID's report of TDS_DAY; action 2 once
        // three minutes have passed since.
        s.service("DailyCommentBack", req -> {
            JSONObject day = dayReport(s, req.p("SDID"), req.p("TDS_DAY"));
            for (JSONObject c : day == null ? new ArrayList<JSONObject>() : dayComments(s, day)) {
                if (c.optString("TDC_SDID").equals(req.p("TDC_SDID")) && c.optString("TDC_CREATEDATE").equals(req.p("TDC_CREATEDATE"))) {
                    if (System.currentTimeMillis() - TIME.parse(c.optString("TDC_CREATEDATE")).getTime() > 3 * 60 * 1000) {
                        return OaServer.reply(2, "已超过三分钟");
                    }
                    JSONArray t = s.table("day_comments");
                    for (int i = t.length() - 1; i >= 0; i--) {
                        if (t.optJSONObject(i) == c) {
                            t.remove(i);
                        }
                    }
                    return OaServer.reply(0, "删除成功");
                }
            }
            return OaServer.reply(1, "评论不存在");
        });
    }

    /** A customer list item: the record with its latest visit report and that report's writer (else the
     *  record's owner); dailynum counts the comments on its reports. */
    static JSONObject listItem(OaServer s, JSONObject c) throws Exception {
        JSONObject latest = new JSONObject();
        int comments = 0;
        for (JSONObject report : s.where("daily_reports", "tci_id", c.optString("tci_id"))) {
            latest = report.optString("tps_date").compareTo(latest.optString("tps_date")) > 0 ? report : latest;
            comments += s.where("daily_comments", "tps_id", report.optString("tps_id")).size();
        }
        return new JSONObject().put("tci_id", c.optString("tci_id")).put("tci_hospitalname", c.optString("tci_hospitalname"))
                .put("tci_sysclassname", enumName(s, "TCI_SYSCLASS", c.optString("tci_sysclass")))
                .put("name", name(s, latest.optString("sdid", c.optString("tci_sdid")))).put("tps_content", latest.optString("tps_content"))
                .put("tps_address", latest.optString("tps_address")).put("tps_date", latest.optString("tps_date"))
                .put("dailynum", String.valueOf(comments));
    }

    private static JSONObject customer(OaServer s, JSONObject c) throws Exception {
        JSONObject item = new JSONObject();
        for (String key : CUSTOMER_KEYS) {
            item.put(key, c.optString(key));
        }
        List<String> systems = new ArrayList<>();
        for (String no : c.optString("tci_hosinfosys").split(",")) {
            systems.add(enumName(s, "TCI_SYSCLASS", no));
        }
        String owner = name(s, c.optString("tci_sdid"));
        return item.put("name", owner).put("tci_sdidname", owner)
                .put("tci_warzonename", enumName(s, "TCI_WARZONE", c.optString("tci_warzone")))
                .put("tci_provincename", enumName(s, "TCI_WARZONE", c.optString("tci_province")))
                .put("tci_cityname", enumName(s, "TCI_WARZONE", c.optString("tci_city")))
                .put("tci_esysvenname", enumName(s, "TCI_ESYSVEN", c.optString("tci_esysven")))
                .put("tci_demandname", enumName(s, "TCI_DEMAND", c.optString("tci_demand")))
                .put("tci_sysclassname", enumName(s, "TCI_SYSCLASS", c.optString("tci_sysclass")))
                .put("tci_hoslevelname", enumName(s, "TSB_LEVEL", c.optString("tci_hoslevel")))
                .put("tci_hosinfosysname", c.has("tci_hosinfosysname") ? c.optString("tci_hosinfosysname") : String.join(",", systems));
    }

    private static String enumName(OaServer s, String key, String no) throws Exception {
        for (JSONObject e : s.where("enumerations", "TE_NO", no)) {
            if (e.optString("TE_ENUMKEY").equals(key)) {
                return e.optString("TE_NAME");
            }
        }
        return "";
    }

    /** Whether leader leads the department of sdid (someone else). */
    private static boolean leads(OaServer s, String leader, String sdid) throws Exception {
        JSONObject user = s.find("users", "sdid", sdid);
        JSONObject dept = user == null ? null : s.find("depts", "tdid", user.optString("tdid"));
        return !leader.equals(sdid) && dept != null && dept.optString("leader").equals(leader);
    }

    /** The records of sdid that leader may review and nobody has, oldest day first. */
    private static List<JSONObject> waiting(OaServer s, String leader, String sdid) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : leads(s, leader, sdid) ? s.where("work_records", "SDID", sdid) : list) {
            if (r.optString("TWR_SDID").isEmpty()) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparing(r -> r.optString("TWR_DAY")));
        return list;
    }

    /** How many records of these users wait for the review of leader (GetSuborInfos' NUM). */
    static String waitingCount(OaServer s, String leader, List<JSONObject> users) throws Exception {
        int n = 0;
        for (JSONObject u : users) {
            n += waiting(s, leader, u.optString("sdid")).size();
        }
        return String.valueOf(n);
    }

    private static String todayPlan(OaServer s, String sdid, String day) throws Exception {
        JSONObject latest = null;
        for (JSONObject r : s.where("work_records", "SDID", sdid)) {
            if (r.optString("TWR_DAY").compareTo(day) < 0 && (latest == null || r.optString("TWR_DAY").compareTo(latest.optString("TWR_DAY")) > 0)) {
                latest = r;
            }
        }
        return latest == null ? "" : latest.optString("TWR_PLAN");
    }

    /** A work record with its writer's and reviewer's names, its comment count (NUM) and NEW "1" while not reviewed. */
    private static JSONObject record(OaServer s, JSONObject r) throws Exception {
        JSONObject item = new JSONObject();
        for (String key : RECORD_KEYS) {
            item.put(key, r.optString(key));
        }
        return item.put("NAME", name(s, r.optString("SDID"))).put("TWR_SDIDNAME", name(s, r.optString("TWR_SDID")))
                .put("NUM", String.valueOf(s.where("work_comments", "TWR_NO", r.optString("TWR_NO")).size()))
                .put("NEW", r.optString("TWR_SDID").isEmpty() ? "1" : "0");
    }

    private static List<JSONObject> records(OaServer s, List<JSONObject> rows) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : rows) {
            list.add(record(s, r));
        }
        return list;
    }

    private static JSONObject comment(OaServer s, JSONObject c) throws Exception {
        return new JSONObject().put("TWC_NO", c.optString("TWC_NO")).put("TWR_NO", c.optString("TWR_NO"))
                .put("SDID", c.optString("SDID")).put("TWC_SDID", c.optString("TWC_SDID"))
                .put("TWC_SDIDNAME", name(s, c.optString("TWC_SDID"))).put("TWC_TOSDID", c.optString("TWC_TOSDID"))
                .put("TWC_TOSDIDNAME", name(s, c.optString("TWC_TOSDID"))).put("TWC_DATE", c.optString("TWC_DATE"))
                .put("TWC_CONTENT", c.optString("TWC_CONTENT")).put("TYPE", c.optString("TYPE"));
    }

    private static JSONObject dayReport(OaServer s, String sdid, String day) throws Exception {
        for (JSONObject d : s.where("day_reports", "SDID", sdid)) {
            if (d.optString("TDS_DAY").equals(day)) {
                return d;
            }
        }
        return null;
    }

    private static List<JSONObject> dayComments(OaServer s, JSONObject day) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : s.where("day_comments", "SDID", day.optString("SDID"))) {
            if (c.optString("TDS_DAY").equals(day.optString("TDS_DAY"))) {
                list.add(c);
            }
        }
        return list;
    }

    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static String now() {
        return TIME.format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String name(OaServer s, String sdid) throws Exception {
        JSONObject user = s.find("users", "sdid", sdid);
        return user == null ? "" : user.optString("name");
    }
}
