// The OA backend stand-in's personal-centre endpoints: the profile (users, basicinfo and contactinfo
// tables) with this month's counts from the vacatin, overtime and annualleave tables, those records,
// the password; votes, questionnaires and exams (surveys, their survey_topics and survey_options, each
// user's answersheets with their answers) and the exam, vote and questionnaire pages;
// the user's archive-borrow requests (archive_borrows table, by tab_id) for the archives (archives
// table, by tai_code).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CenterArea {

    private static final String[] BASIC_KEYS = {"EMPNO", "DEPTCODE", "TITLE", "JOB", "STATE", "TSEMZ", "TSEWHCD",
            "TSEZZMM", "TSECSNY", "TSEBGSJ", "TSESEX", "TSEDESC", "TSEMAIL", "TSESFZ", "TSEJG", "TSEJTCS", "TSEJKZK",
            "TSEHYZK", "TSETEL", "TSEGW", "TSEBYYX", "TSESXZY", "TSEBYSJ", "TSEIMICON"};

    /** A borrow's tab_state "0".."5" and a store code "0".."2" as the app names them. */
    static final String[] BORROW_STATES = {"已撤销", "待审批", "已通过", "未通过", "已归还", "已过期"};
    static final String[] STORES = {"电子及纸质档案", "纸质档案", "电子档案"};

    private CenterArea() {
    }

    static void register(OaServer s) {
        // The user's record with its basicinfo fields ("" when unset), contact items and this month's counts:
        // leave and overtime records, and the days of time off. A user without a basicinfo row has no profile.
        s.service("getbasicinfo", req -> {
            String sdid = req.p("sdid");
            JSONObject user = s.find("users", "sdid", sdid);
            JSONObject info = s.find("basicinfo", "SDID", sdid);
            if (user == null || info == null) {
                return OaServer.reply(1, user == null ? "用户不存在" : "无个人资料");
            }
            JSONObject item = new JSONObject()
                    .put("SDID", sdid)
                    .put("USERNAME", user.optString("username"))
                    .put("PASSWORD", user.optString("password"))
                    .put("NAME", user.optString("name"))
                    .put("DEPTNAME", user.optString("dept_name"))
                    .put("TDID", user.optString("tdid"));
            for (String key : BASIC_KEYS) {
                item.put(key, info.optString(key));
            }
            JSONArray contacts = new JSONArray();
            for (JSONObject row : s.where("contactinfo", "sdid", sdid)) {
                contacts.put(new JSONObject().put("tadid", row.optString("tadid"))
                        .put("tadname", row.optString("tadname")).put("taidesc", row.optString("taidesc")));
            }
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            int days = 0;
            for (JSONObject row : s.where("annualleave", "sdid", sdid)) {
                days += row.optString("TVR_DATE").startsWith(month) ? row.optInt("TVR_DAY") : 0;
            }
            item.put("ContactInfoList", contacts)
                    .put("VACATION", String.valueOf(count(s, "vacatin", sdid, month)))
                    .put("OVERTIME", String.valueOf(count(s, "overtime", sdid, month)))
                    .put("ANNUALLEAVE", String.valueOf(days));
            return OaServer.ok(Collections.singletonList(item));
        });
        // Sets the TSE* fields sent (one per call; TSEIMICON is the avatar) on the user's basicinfo row.
        s.service("updbasicinfo", req -> {
            String sdid = req.p("sdid");
            if (s.find("users", "sdid", sdid) == null) {
                return OaServer.reply(1, "用户不存在");
            }
            JSONObject info = s.find("basicinfo", "SDID", sdid);
            if (info == null) {
                info = s.insert("basicinfo", new JSONObject().put("SDID", sdid));
            }
            for (String key : req.params.keySet()) {
                if (key.startsWith("TSE")) {
                    info.put(key, req.p(key));
                }
            }
            return OaServer.reply(0, "修改成功");
        });
        // Sets the value of the user's contact item tadid.
        s.route("/p/contacts/service/addressBookService/updaddress", req -> {
            for (JSONObject row : s.where("contactinfo", "sdid", req.p("sdid"))) {
                if (row.optString("tadid").equals(req.p("tadid"))) {
                    row.put("taidesc", req.p("taidesc"));
                    return OaServer.reply(0, "修改成功");
                }
            }
            return OaServer.reply(1, "联系方式不存在");
        });
        archives(s);
        records(s);
        surveys(s);
    }

    private static void archives(OaServer s) {
        // A page of the user's borrow requests, newest first, by state (tab_state), archive name or
        // code (code_name) and the day applied (tab_applydatestart..tab_applydateend, yyyy-MM-dd).
        s.service("getMyArchives", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject b : s.where("archive_borrows", "sdid", req.p("sdid"))) {
                JSONObject a = s.find("archives", "tai_code", b.optString("tai_code"));
                String day = b.optString("tab_applydate").substring(0, 10);
                if (a != null && (req.p("tab_state").isEmpty() || req.p("tab_state").equals(b.optString("tab_state")))
                        && (a.optString("tai_name").contains(req.p("code_name")) || a.optString("tai_code").contains(req.p("code_name")))
                        && (req.p("tab_applydatestart").isEmpty() || day.compareTo(req.p("tab_applydatestart")) >= 0)
                        && (req.p("tab_applydateend").isEmpty() || day.compareTo(req.p("tab_applydateend")) <= 0)) {
                    JSONObject user = s.find("users", "sdid", b.optString("sdid"));
                    rows.add(new JSONObject(b.toString()).put("tai_name", a.optString("tai_name")).put("dense", a.optString("dense"))
                            .put("tai_store", a.optString("tai_store")).put("tai_state", a.optString("tai_state"))
                            .put("tai_storename", STORES[a.optInt("tai_store")]).put("tab_storename", STORES[b.optInt("tab_store")])
                            .put("tai_statename", BORROW_STATES[b.optInt("tab_state")]).put("sdidname", user == null ? "" : user.optString("name")));
                }
            }
            rows.sort((x, y) -> y.optString("tab_applydate").compareTo(x.optString("tab_applydate")));
            return OaServer.ok(ProcessDocArea.page(rows, req));
        });
        // Sets the state of the user's request tab_id: "0" revoked, "4" returned.
        s.service("ArchivesBorrowRevoke", req -> {
            for (JSONObject b : s.where("archive_borrows", "tab_id", req.p("tab_id"))) {
                if (b.optString("sdid").equals(req.p("sdid"))) {
                    b.put("tab_state", req.p("tab_state"));
                    return OaServer.reply(0, "操作成功");
                }
            }
            return OaServer.reply(1, "申请不存在");
        });
        // Whether the user may apply for archive tai_code: 2 while a request is pending, 3 once one
        // is approved, else 0; datalist holds the archive's store and state.
        s.service("ArchivesBorrowCheck", req -> {
            JSONObject a = s.find("archives", "tai_code", req.p("tai_code"));
            if (a == null) {
                return OaServer.reply(1, "档案不存在").put("datalist", new JSONArray());
            }
            int action = 0;
            for (JSONObject b : s.where("archive_borrows", "tai_code", req.p("tai_code"))) {
                if (b.optString("sdid").equals(req.p("sdid")) && (b.optString("tab_state").equals("1") || b.optString("tab_state").equals("2"))) {
                    action = b.optString("tab_state").equals("1") ? 2 : 3;
                }
            }
            return OaServer.reply(action, "").put("datalist", new JSONArray()
                    .put(new JSONObject().put("tai_store", a.optInt("tai_store")).put("tai_state", a.optInt("tai_state"))));
        });
        // A new pending request from oapara {tai_code, sdid, tab_store, tab_day, tab_reason}.
        s.service("ArchivesBorrowInsert", req -> {
            JSONObject p = (JSONObject) OaServer.json(req.p("oapara"));
            if (s.find("archives", "tai_code", p.optString("tai_code")) == null) {
                return OaServer.reply(1, "档案不存在");
            }
            s.insert("archive_borrows", new JSONObject().put("tab_id", String.valueOf(s.nextId("archive_borrows", "tab_id")))
                    .put("tai_code", p.optString("tai_code")).put("sdid", p.optString("sdid")).put("tab_store", p.optString("tab_store"))
                    .put("tab_day", p.optString("tab_day")).put("tab_reason", p.optString("tab_reason")).put("tab_state", "1")
                    .put("tab_applydate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("returndate", ""));
            return OaServer.reply(0, "申请成功");
        });
    }

    /** The user's leave and overtime records of the month of time (yyyy-MM-dd), time off of the year (yyyy); the password. */
    private static void records(OaServer s) {
        for (String[] list : new String[][]{{"getvacatin", "vacatin"}, {"getovertime", "overtime"}}) {
            s.service(list[0], req -> {
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject row : s.where(list[1], "sdid", req.p("sdid"))) {
                    if (req.p("time").length() >= 7 && row.optString("TSLAPPLYDATE").startsWith(req.p("time").substring(0, 7))) {
                        items.add(pick(person(s, req.p("sdid")), row, "TSLAPPLYDATE", "VACATION", "TSLDAY", "TSLTYPE", "REMRK", "CHATYPE"));
                    }
                }
                return OaServer.ok(items);
            });
        }
        s.service("getAnnualleave", req -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject row : s.where("annualleave", "sdid", req.p("sdid"))) {
                if (!req.p("time").isEmpty() && row.optString("TVR_DATE").startsWith(req.p("time"))) {
                    items.add(pick(person(s, req.p("sdid")), row, "TVR_CONTENT", "TVR_DAY", "TVR_DATE"));
                }
            }
            return OaServer.ok(items);
        });
        // The new password, when oldpassword is the user's password.
        s.service("updPassword", req -> {
            JSONObject user = s.find("users", "sdid", req.p("sdid"));
            if (user == null || !user.optString("password").equals(req.p("oldpassword"))) {
                return OaServer.reply(1, "原密码错误");
            }
            user.put("password", req.p("password"));
            return OaServer.reply(0, "修改成功");
        });
    }

    /** NAME and TDNAME of the user, with the row's keys. */
    private static JSONObject person(OaServer s, String sdid) throws Exception {
        JSONObject user = s.find("users", "sdid", sdid);
        return new JSONObject().put("NAME", user == null ? "" : user.optString("name"))
                .put("TDNAME", user == null ? "" : user.optString("dept_name"));
    }

    private static JSONObject pick(JSONObject into, JSONObject row, String... keys) throws Exception {
        for (String key : keys) {
            into.put(key, row.optString(key));
        }
        return into;
    }

    // Votes (type 0), questionnaires (1) and exams (2): a survey runs from tesstartdate to tesenddate; a user's
    // answersheet (vhidx) holds its answers (tetid, vaanswer: the chosen options 1-based, or the text) and is
    // closed (vhstate 1) when submitted; each start of an exam from its notice (with its tag) is one attempt,
    // of count allowed.
    private static void surveys(OaServer s) {
        // New ones: the surveys of the type the user has not closed an answer sheet of; 10 a page.
        s.service("GetExamNotice", req -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject t : byType(s, req.p("type"))) {
                if (sheet(s, t.optString("tesid"), req.p("sdid"), "1") == null) {
                    items.add(pick(new JSONObject(), t, "tesid", "tesname", "tesstartdate", "tesenddate", "tesstate", "count", "tag"));
                }
            }
            return OaServer.ok(page(items, req.p("pages")));
        });
        // Mine: the surveys of the type the user has an answer sheet of, with the latest sheet's state.
        s.service("GetMyExam", req -> {
            Map<String, JSONObject> items = new LinkedHashMap<>();
            for (JSONObject t : byType(s, req.p("type"))) {
                for (JSONObject h : s.where("answersheets", "tesid", t.optString("tesid"))) {
                    if (h.optString("sdid").equals(req.p("sdid"))) {
                        items.put(t.optString("tesid"), new JSONObject().put("tesid", t.optString("tesid"))
                                .put("tesname", t.optString("tesname")).put("vhstartdate", t.optString("tesstartdate"))
                                .put("vhenddate", t.optString("tesenddate")).put("vhstate", h.optString("vhstate")));
                    }
                }
            }
            return OaServer.ok(page(new ArrayList<>(items.values()), req.p("pages")));
        });
        // The exam, while the user has attempts left; addition: the server's time.
        s.service("CheckExam", req -> {
            JSONObject t = s.find("surveys", "tesid", req.p("tesid"));
            if (t == null) {
                return OaServer.reply(1, "考试不存在");
            }
            int used = sheets(s, req.p("tesid"), req.p("sdid")).size();
            List<JSONObject> items = used < t.optInt("count") ? Collections.singletonList(pick(new JSONObject(), t, "tesid", "tesname"))
                    : Collections.emptyList();
            return OaServer.ok(items).put("message", items.isEmpty() ? "考试次数已用完" : "").put("addition", now());
        });
        // The user's answer sheet of the survey, opened if there is none; addition: the server's time.
        OaServer.Endpoint check = req -> {
            if (s.find("surveys", "tesid", req.p("tesid")) == null) {
                return OaServer.reply(1, "问卷不存在");
            }
            JSONObject h = sheet(s, req.p("tesid"), req.p("sdid"), null);
            if (h == null) {
                h = s.insert("answersheets", new JSONObject().put("vhidx", String.valueOf(s.nextId("answersheets", "vhidx")))
                        .put("tesid", req.p("tesid")).put("sdid", req.p("sdid")).put("vhstate", "0"));
            }
            return OaServer.ok(Collections.singletonList(new JSONObject().put("vhidx", h.optString("vhidx")))).put("addition", now());
        };
        s.service("CheckVote", check);
        s.service("CheckSurvey", check);
        // The questions with their options and the answers of sheet vhidx.
        s.service("StartSurveyAndVote", req -> {
            JSONArray topics = new JSONArray();
            for (JSONObject q : s.where("survey_topics", "tesid", req.p("tesid"))) {
                JSONObject a = null;
                for (JSONObject r : s.where("answers", "vhidx", req.p("vhidx"))) {
                    a = r.optString("tetid").equals(q.optString("tetid")) ? r : a;
                }
                topics.put(topic(s, q, "tetisbank").put("vaanswer", a == null ? "" : a.optString("vaanswer"))
                        .put("optionlist", new JSONArray(options(s, q, null))));
            }
            return OaServer.ok(Collections.singletonList(new JSONObject().put("topiclist", topics)));
        });
        // Keeps answerlist ([{tetid, vaanswer, varemark}]) as the answers of the user's sheet vhidx and sets its state.
        s.service("EndSurveyAndVote", req -> {
            JSONObject h = s.find("answersheets", "vhidx", req.p("vhidx"));
            if (h == null || !h.optString("sdid").equals(req.p("sdid")) || !h.optString("tesid").equals(req.p("tesid"))) {
                return OaServer.reply(1, "答卷不存在");
            }
            s.delete("answers", "vhidx", req.p("vhidx"));
            JSONArray list = (JSONArray) OaServer.json(req.p("answerlist"));
            for (int i = 0; i < list.length(); i++) {
                s.insert("answers", pick(new JSONObject().put("vhidx", req.p("vhidx")), list.getJSONObject(i), "tetid", "vaanswer", "varemark"));
            }
            h.put("vhstate", req.p("vhstate"));
            return OaServer.reply(0, "提交成功");
        });
        // The results of survey tesid of the type asked: per question the closed sheets answering it (counts), per
        // option those choosing it (count).
        s.service("GetSurveyAndVote", req -> {
            JSONArray topics = new JSONArray();
            JSONObject survey = s.find("surveys", "tesid", req.p("tesid"));
            boolean asked = survey != null && survey.optString("type").equals(req.p("type"));
            for (JSONObject q : asked ? s.where("survey_topics", "tesid", req.p("tesid")) : Collections.<JSONObject>emptyList()) {
                List<JSONObject> answers = answers(s, q, "");
                topics.put(topic(s, q).put("counts", String.valueOf(answers.size()))
                        .put("optionlist", new JSONArray(options(s, q, answers))));
            }
            return OaServer.ok(Collections.singletonList(new JSONObject().put("topiclist", topics)));
        });
        // Who answered question tetid (choosing option teoidx, 1-based, when given), with the answer and remark.
        s.route("/p/contacts/service/addressBookService/GetSurveyAndVoteDetail", req -> {
            List<JSONObject> items = new ArrayList<>();
            JSONObject q = s.find("survey_topics", "tetid", req.p("tetid"));
            for (JSONObject a : q == null ? Collections.<JSONObject>emptyList() : answers(s, q, req.p("teoidx"))) {
                JSONObject user = s.find("users", "sdid", s.find("answersheets", "vhidx", a.optString("vhidx")).optString("sdid"));
                items.add(new JSONObject().put("remark", a.optString("varemark")).put("name", user == null ? "" : user.optString("name"))
                        .put("answer", a.optString("vaanswer")));
            }
            return OaServer.ok(items);
        });
        // The page of a survey: its questions and options; an exam started with its notice's tag counts an attempt.
        s.route("/s/exam/examStart", req -> {
            JSONObject t = s.find("surveys", "tesid", req.p("tesid"));
            if (t == null) {
                return null;
            }
            if (t.optString("type").equals("2") && !req.p("sdid").isEmpty() && req.p("tag").equals(t.optString("tag"))) {
                s.insert("answersheets", new JSONObject().put("vhidx", String.valueOf(s.nextId("answersheets", "vhidx")))
                        .put("tesid", req.p("tesid")).put("sdid", req.p("sdid")).put("vhstate", "0"));
            }
            StringBuilder body = new StringBuilder("<p>" + t.optString("tesstartdate") + " — " + t.optString("tesenddate") + "</p>");
            int n = 0;
            for (JSONObject q : s.where("survey_topics", "tesid", req.p("tesid"))) {
                body.append("<h4>").append(++n).append(". ").append(q.optString("tetname")).append("</h4><ol>");
                for (JSONObject o : options(s, q, null)) {
                    body.append("<li>").append(o.optString("teocontent")).append("</li>");
                }
                body.append("</ol>");
            }
            return "<html><head><meta charset=\"utf-8\"><title>" + t.optString("tesname") + "</title></head><body><h2>"
                    + t.optString("tesname") + "</h2>" + body + "</body></html>";
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The surveys of the type, latest start first. */
    private static List<JSONObject> byType(OaServer s, String type) throws Exception {
        List<JSONObject> list = s.where("surveys", "type", type);
        list.sort((a, b) -> b.optString("tesstartdate").compareTo(a.optString("tesstartdate")));
        return list;
    }

    private static List<JSONObject> page(List<JSONObject> rows, String pages) {
        int page = pages.isEmpty() ? 0 : Integer.parseInt(pages);
        return rows.subList(Math.min(rows.size(), page * 10), Math.min(rows.size(), page * 10 + 10));
    }

    private static List<JSONObject> sheets(OaServer s, String tesid, String sdid) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject h : s.where("answersheets", "tesid", tesid)) {
            if (h.optString("sdid").equals(sdid)) {
                list.add(h);
            }
        }
        return list;
    }

    /** The user's sheet of the survey (in that state, when given). */
    private static JSONObject sheet(OaServer s, String tesid, String sdid, String vhstate) throws Exception {
        for (JSONObject h : sheets(s, tesid, sdid)) {
            if (vhstate == null || vhstate.equals(h.optString("vhstate"))) {
                return h;
            }
        }
        return null;
    }

    /** The question's keys; tetnum: how many options it has. */
    private static JSONObject topic(OaServer s, JSONObject q, String... more) throws Exception {
        JSONObject topic = pick(new JSONObject(), q, "tetid", "tetname", "tetscore", "tetispic", "tettype");
        return pick(topic, q, more).put("tetnum", s.where("survey_options", "tetid", q.optString("tetid")).size());
    }

    /** The question's options by teoidx (0-based); with answers, how many chose each (count). */
    private static List<JSONObject> options(OaServer s, JSONObject q, List<JSONObject> answers) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : s.where("survey_options", "tetid", q.optString("tetid"))) {
            JSONObject option = pick(new JSONObject(), o, "tetid", "teocontent", "teoextend", "teoisright").put("teoidx", o.optInt("teoidx"));
            if (answers != null) {
                int count = 0;
                for (JSONObject a : answers) {
                    count += chose(a, String.valueOf(o.optInt("teoidx") + 1)) ? 1 : 0;
                }
                option.put("count", String.valueOf(count));
            }
            list.add(option);
        }
        list.sort((a, b) -> a.optInt("teoidx") - b.optInt("teoidx"));
        return list;
    }

    /** The answers to the question in the survey's closed sheets (choosing option teoidx, when given). */
    private static List<JSONObject> answers(OaServer s, JSONObject q, String teoidx) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject h : s.where("answersheets", "tesid", q.optString("tesid"))) {
            for (JSONObject a : h.optString("vhstate").equals("1") ? s.where("answers", "vhidx", h.optString("vhidx"))
                    : Collections.<JSONObject>emptyList()) {
                if (a.optString("tetid").equals(q.optString("tetid")) && !a.optString("vaanswer").isEmpty()
                        && (teoidx.isEmpty() || chose(a, teoidx))) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    private static boolean chose(JSONObject answer, String teoidx) {
        return Arrays.asList(answer.optString("vaanswer").split(",")).contains(teoidx);
    }

    /** The user's leave or overtime records applied for in the month. */
    private static int count(OaServer s, String table, String sdid, String month) throws Exception {
        int n = 0;
        for (JSONObject row : s.where(table, "sdid", sdid)) {
            n += row.optString("TSLAPPLYDATE").startsWith(month) ? 1 : 0;
        }
        return n;
    }
}
