// The OA backend stand-in's schedule, vehicle, archive-approval and antibacterial endpoints: schedule
// items (schedules table, sdid the comma-separated assignees), the fleet (cars table, the person in
// charge named from users and driving the car) and the borrow records (car_borrows table), the
// borrow requests to approve (archive_borrows and archives, as CenterArea keeps them; secrecy levels
// in archive_denses) and the antibacterial-drug applications (antidrugs table).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DocsArea {

    private static final String[] ANTIDRUG_KEYS = {"BED_LABEL", "CONSULTATION_DATE", "CONSULTATION_DOCTOR", "WARD_CODE",
            "CONSULTATION_TEXT", "DRUG_INFO", "SEX", "TITLE", "APPLYNAME", "DIAGNOSIS_TEXT", "APPLY_DATE", "ORDER_NO",
            "APPLY_DOCTOR", "DRUG_LEVEL", "PATIENT_ID", "APPLY_REASON", "FLAG", "DRUG_PURPOSE", "VISIT_ID", "DEPT_CODE", "AGE",
            "ETIOLOGICAL_EXAM", "INFECTION_SITUATION", "APPLYDEPTNAME", "ORDER_SUB_NO", "INP_NO", "NAME"};

    private DocsArea() {
    }

    static void register(OaServer s) {
        schedules(s);
        // The cars, filtered by id, plate (a part of it), kind (tci_type) and state ("1" free, "2" out;
        // "0" or "" all); the state comes back as its label.
        s.service("QueryCarList", req -> {
            List<JSONObject> list = new ArrayList<>();
            String state = req.p("tci_state");
            for (JSONObject car : s.rows("cars")) {
                if ((req.p("tci_id").isEmpty() || req.p("tci_id").equals(car.optString("tci_id")))
                        && car.optString("tci_code").contains(req.p("tci_code"))
                        && (req.p("tci_type").isEmpty() || req.p("tci_type").equals(car.optString("tci_type")))
                        && (state.isEmpty() || state.equals("0") || state.equals(car.optString("tci_state")))) {
                    JSONObject user = s.find("users", "sdid", car.optString("tci_sdid"));
                    list.add(new JSONObject(car.toString())
                            .put("tci_state", car.optString("tci_state").equals("2") ? "外出中" : "空闲中")
                            .put("tci_sdidname", user == null ? "" : user.optString("name")));
                }
            }
            return OaServer.ok(ProcessDocArea.page(list, req));
        });
        // The drivers: the persons in charge of the cars, with their phone.
        s.service("QueryCarStaff", req -> {
            Map<String, JSONObject> drivers = new LinkedHashMap<>();
            for (JSONObject car : s.rows("cars")) {
                JSONObject user = s.find("users", "sdid", car.optString("tci_sdid"));
                if (user != null) {
                    drivers.putIfAbsent(user.optString("sdid"), new JSONObject().put("sdid", user.optString("sdid"))
                            .put("name", user.optString("name")).put("phone", car.optString("tci_sdidphone")));
                }
            }
            return OaServer.ok(new ArrayList<>(drivers.values()));
        });
        // A new request to borrow car tci_id, driven by tcb_sdid, for the users of userlist; it waits for dispatch.
        s.service("BorrowCar", req -> {
            JSONObject car = s.find("cars", "tci_id", req.p("tci_id"));
            if (car == null) {
                return OaServer.reply(1, "车辆不存在");
            }
            JSONObject driver = s.find("users", "sdid", req.p("tcb_sdid"));
            JSONObject driven = s.find("cars", "tci_sdid", req.p("tcb_sdid"));
            long minutes = java.time.Duration.between(LocalDateTime.parse(req.p("tcb_startdate"), MINUTE),
                    LocalDateTime.parse(req.p("tcb_enddate"), MINUTE)).toMinutes();
            s.insert("car_borrows", new JSONObject().put("tcb_code", String.format("CB%03d", s.rows("car_borrows").size() + 1))
                    .put("tci_id", car.optString("tci_id")).put("tci_code", car.optString("tci_code")).put("tci_brand", car.optString("tci_brand"))
                    .put("tcb_sdid", req.p("tcb_sdid")).put("tcb_sdidname", driver == null ? "" : driver.optString("name"))
                    .put("tcb_sdidphone", driven == null ? "" : driven.optString("tci_sdidphone")).put("username", names(s, req.p("userlist")))
                    .put("tcb_type", req.p("tcb_type")).put("tcb_state", "待派车").put("tcb_line", req.p("tcb_line"))
                    .put("tcb_mileage", req.p("tcb_mileage")).put("tcb_reason", req.p("tcb_reason")).put("tcb_applydate", now())
                    .put("tcb_startdate", req.p("tcb_startdate")).put("tcb_enddate", req.p("tcb_enddate"))
                    .put("tcb_length", minutes / 60 + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分钟" : ""))
                    .put("tcb_adoptsdidname", "").put("tcb_adoptdate", "").put("tcb_backdate", ""));
            return OaServer.reply(0, "申请成功").put("datalist", new JSONArray());
        });
        // The borrow records, filtered by record code and plate when given; flag "1" keeps those
        // waiting for dispatch.
        s.service("QueryBorrowCar", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject b : s.rows("car_borrows")) {
                if ((req.p("tcb_code").isEmpty() || req.p("tcb_code").equals(b.optString("tcb_code")))
                        && (req.p("tci_code").isEmpty() || req.p("tci_code").equals(b.optString("tci_code")))
                        && (!req.p("flag").equals("1") || b.optString("tcb_state").equals("待派车"))) {
                    list.add(b);
                }
            }
            return OaServer.ok(ProcessDocArea.page(list, req));
        });
        archives(s);
        antidrugs(s);
    }

    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The names of the users of a comma-separated list of sdids. */
    private static String names(OaServer s, String sdids) throws JSONException {
        List<String> names = new ArrayList<>();
        for (String sdid : sdids.split(",")) {
            JSONObject user = s.find("users", "sdid", sdid);
            if (user != null) {
                names.add(user.optString("name"));
            }
        }
        return String.join(",", names);
    }

    private static void schedules(OaServer s) {
        // The user's items (created by or assigned to) of the month date (yyyy-MM), once for each day
        // (fdate) of the month they span.
        s.service("getScheduleMonth", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject item : s.rows("schedules")) {
                if (sees(item, req.p("sdid"))) {
                    LocalDate end = LocalDate.parse(item.optString("taienddate").substring(0, 10));
                    for (LocalDate day = LocalDate.parse(item.optString("taistartdate").substring(0, 10)); !day.isAfter(end); day = day.plusDays(1)) {
                        if (day.toString().startsWith(req.p("date"))) {
                            list.add(schedule(s, item).put("fdate", day.toString()));
                        }
                    }
                }
            }
            return OaServer.ok(list);
        });
        // One item of the user.
        s.service("getScheduleMonthById", req -> {
            JSONObject item = s.find("schedules", "taiid", req.p("taiid"));
            return OaServer.ok(item != null && sees(item, req.p("sdid")) ? List.of(schedule(s, item)) : List.of());
        });
        // The user marks an item of theirs completed, now.
        s.service("FinishCalendarInfoByLogin", req -> {
            JSONObject item = s.find("schedules", "taiid", req.p("taiid"));
            if (item == null || !sees(item, req.p("sdid"))) {
                return OaServer.reply(1, "日程不存在");
            }
            item.put("taistate", "1").put("taidate1", now());
            return OaServer.reply(0, "操作成功");
        });
        // A new item of the user from calendarpara, for the persons of person ("all"; or tdid and sdid
        // lists; none: the user alone).
        s.service("InsertCalendarInfo", req -> {
            JSONObject p = (JSONObject) OaServer.json(req.p("calendarpara"));
            Set<String> to = new LinkedHashSet<>();
            if (!req.p("person").isEmpty()) {
                JSONObject person = req.p("person").equals("all") ? null : (JSONObject) OaServer.json(req.p("person"));
                List<String> tdids = person == null ? List.of() : Arrays.asList(person.optString("tdid").split(","));
                List<String> sdids = person == null ? List.of() : Arrays.asList(person.optString("sdid").split(","));
                for (JSONObject user : s.rows("users")) {
                    if (person == null || tdids.contains(user.optString("tdid")) || sdids.contains(user.optString("sdid"))) {
                        to.add(user.optString("sdid"));
                    }
                }
            }
            if (to.isEmpty()) {
                to.add(req.p("sdid"));
            }
            s.insert("schedules", new JSONObject().put("taiid", String.valueOf(s.nextId("schedules", "taiid")))
                    .put("createsdid", req.p("sdid")).put("sdid", String.join(",", to)).put("taititle", p.optString("TAITITLE"))
                    .put("taistartdate", p.optString("TAISTARTDATE")).put("taienddate", p.optString("TAIENDDATE"))
                    .put("taidate1", p.optString("TAIDATE1")).put("taistate", p.optString("TAISTATE"))
                    .put("taiispublic", p.optString("TAIISPUBLIC")).put("taidesc", p.optString("TAIDESC")));
            return OaServer.reply(0, "保存成功");
        });
    }

    private static boolean sees(JSONObject item, String sdid) {
        return item.optString("createsdid").equals(sdid) || Arrays.asList(item.optString("sdid").split(",")).contains(sdid);
    }

    private static JSONObject schedule(OaServer s, JSONObject item) throws JSONException {
        JSONObject creator = s.find("users", "sdid", item.optString("createsdid"));
        return new JSONObject(item.toString()).put("sdidname", names(s, item.optString("sdid")))
                .put("createname", creator == null ? "" : creator.optString("name"))
                .put("startdate", item.optString("taistartdate")).put("enddate", item.optString("taienddate"));
    }

    private static void archives(OaServer s) {
        // A page of the requests waiting for approval (tab_state "1"), newest first, by archive name or
        // code (code_name), requested store (tab_store) and secrecy level (tad_dense, an archive_denses te_no).
        s.service("getAuditingArchives", req -> {
            JSONObject dense = s.find("archive_denses", "te_no", req.p("tad_dense"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject b : s.where("archive_borrows", "tab_state", "1")) {
                JSONObject a = s.find("archives", "tai_code", b.optString("tai_code"));
                if (a != null && (a.optString("tai_name").contains(req.p("code_name")) || a.optString("tai_code").contains(req.p("code_name")))
                        && (req.p("tab_store").isEmpty() || req.p("tab_store").equals(b.optString("tab_store")))
                        && (req.p("tad_dense").isEmpty() || dense != null && dense.optString("te_name").equals(a.optString("dense")))) {
                    JSONObject user = s.find("users", "sdid", b.optString("sdid"));
                    rows.add(new JSONObject(b.toString()).put("tai_name", a.optString("tai_name")).put("dense", a.optString("dense"))
                            .put("tai_store", a.optString("tai_store")).put("tai_state", a.optString("tai_state"))
                            .put("tai_storename", CenterArea.STORES[a.optInt("tai_store")]).put("tab_storename", CenterArea.STORES[b.optInt("tab_store")])
                            .put("tai_statename", CenterArea.BORROW_STATES[b.optInt("tab_state")]).put("sdidname", user == null ? "" : user.optString("name")));
                }
            }
            rows.sort((x, y) -> y.optString("tab_applydate").compareTo(x.optString("tab_applydate")));
            return OaServer.ok(ProcessDocArea.page(rows, req));
        });
        s.service("getArchivesDense", req -> OaServer.ok(s.rows("archive_denses")));
        // Approves ("2", to be returned tab_day days from now; refused without a day count) or rejects
        // ("3") request tab_id of oapara, with the store and days decided.
        s.service("ArchivesBorrowUpdate", req -> {
            JSONObject p = (JSONObject) OaServer.json(req.p("oapara"));
            JSONObject b = s.find("archive_borrows", "tab_id", p.optString("tab_id"));
            if (b == null) {
                return OaServer.reply(1, "申请不存在");
            }
            if (p.optString("tab_state").equals("2") && !p.optString("tab_day").matches("\\d+")) {
                return OaServer.reply(1, "借阅天数有误");
            }
            b.put("tab_state", p.optString("tab_state")).put("tab_store", p.optString("tab_store")).put("tab_day", p.optString("tab_day"))
                    .put("returndate", p.optString("tab_state").equals("2")
                            ? LocalDateTime.now().plusDays(Long.parseLong(p.optString("tab_day"))).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) : "");
            return OaServer.reply(0, "操作成功");
        });
    }

    private static void antidrugs(OaServer s) {
        // A page of the applications by decision (flag: "" pending, else FLAG), applied within the last
        // days days and by department (dept_code), newest first.
        s.service("getallAntiDrug", req -> {
            List<JSONObject> rows = new ArrayList<>();
            String since = req.p("days").matches("\\d+") ? LocalDate.now().minusDays(Long.parseLong(req.p("days"))).toString() : "";
            for (JSONObject a : s.where("antidrugs", "FLAG", req.p("flag"))) {
                if (a.optString("APPLY_DATE").compareTo(since) >= 0
                        && (req.p("dept_code").isEmpty() || req.p("dept_code").equals(a.optString("DEPT_CODE")))) {
                    rows.add(a);
                }
            }
            rows.sort((x, y) -> y.optString("APPLY_DATE").compareTo(x.optString("APPLY_DATE")));
            return OaServer.ok(ProcessDocArea.pick(ProcessDocArea.page(rows, req), ANTIDRUG_KEYS));
        });
        // The departments applying, after "all".
        s.service("getAntiDrugDept", req -> {
            Map<String, JSONObject> depts = new LinkedHashMap<>();
            depts.put("", new JSONObject().put("dept_code", "").put("dept_name", "全部科室"));
            for (JSONObject a : s.rows("antidrugs")) {
                depts.putIfAbsent(a.optString("DEPT_CODE"), new JSONObject().put("dept_code", a.optString("DEPT_CODE"))
                        .put("dept_name", a.optString("APPLYDEPTNAME")));
            }
            return OaServer.ok(new ArrayList<>(depts.values()));
        });
        // Agrees ("-1") to or disagrees ("-0") with the application of an order.
        s.service("updateAntiDrug", req -> {
            for (JSONObject a : s.where("antidrugs", "ORDER_NO", req.p("order_no"))) {
                if (a.optString("ORDER_SUB_NO").equals(req.p("order_sub_no")) && a.optString("PATIENT_ID").equals(req.p("patient_id"))
                        && a.optString("VISIT_ID").equals(req.p("visit_id"))) {
                    a.put("FLAG", req.p("flag").replace("-", ""));
                    return OaServer.reply(0, "处理成功");
                }
            }
            return OaServer.reply(1, "申请不存在");
        });
    }
}
