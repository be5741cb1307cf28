/*
 * Stand-in for the chat server's attendance (the office's place and hours, clocking in and out with
 * the server's clock, the history), the Bluetooth punch card's beacons (the enterprise's office
 * host), patrols (start and end with a photo), and joining, approving and configuring a company of
 * the public edition.
 */
package stubserver;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The office calls. Each enterprise's office (place, radius, hours, holidays) comes from data.json's
 * "office" block ("attendance" by domain); a punch is kept with its time, place and status (1 in
 * time, 2 out of the office, 3 late, 4 left early), the first of a day being the clock-in.
 */
final class Attendance {
    static void register(Http http) {
        attendance(http);
        patrols(http);
        companies(http);
        // The beacons of the enterprise's offices, which the punch card looks for.
        http.on("office", "mobile/bluetooth/getuuid", call -> {
            JSONObject member = call.member();
            if (member == null) {
                return Http.refusal(401, "请先登录");
            }
            JSONArray records = new JSONArray();
            for (Object uuid : config(call.state, call.domain).optJSONArray("beacons") == null ? new JSONArray() : config(call.state, call.domain).getJSONArray("beacons")) {
                records.put(new JSONObject().put("uuid", uuid));
            }
            return Http.ok().put("recordList", records);
        });
    }

    private static void attendance(Http http) {
        Office.signed(http, "business/user/attendance/config/get", (call, user, imUser) -> {
            JSONObject config = config(call.state, call.domain);
            return Http.ok().put("radius", config.optInt("radius", 250)).put("address", config.optString("address"))
                    .put("longitude", config.optDouble("longitude", 0)).put("latitude", config.optDouble("latitude", 0));
        });
        // The days off (type 1: weekends and the enterprise's holidays) between the two times (seconds).
        Office.signed(http, "business/user/attendance/holiday/list", (call, user, imUser) -> {
            JSONObject config = config(call.state, call.domain);
            JSONArray holidays = config.optJSONArray("holidays") == null ? new JSONArray() : config.getJSONArray("holidays");
            JSONArray data = new JSONArray();
            LocalDate end = Office.day(call.longParam("end_time", 0) * 1000);
            for (LocalDate day = Office.day(call.longParam("start_time", 0) * 1000); !day.isAfter(end) && data.length() < 400; day = day.plusDays(1)) {
                boolean off = day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY || Office.contains(holidays, day.toString());
                if (off) {
                    data.put(new JSONObject().put("type", 1).put("workTime", day.toString()));
                }
            }
            return Http.ok(data);
        });
        // A punch at the server's time: in time or late for the first of the day, in time or early for a later one.
        Office.signed(http, "business/user/attendance/punch", (call, user, imUser) -> {
            JSONObject config = config(call.state, call.domain);
            long now = System.currentTimeMillis();
            LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(now), Office.ZONE);
            boolean first = punches(call.state, imUser, at.toLocalDate()).length() == 0;
            LocalTime contrast = LocalTime.parse(config.optString(first ? "work_start" : "work_end", first ? "09:00" : "18:00"));
            int status = call.param("status") != null ? (int) call.longParam("status", 2)
                    : first ? (at.toLocalTime().isAfter(contrast) ? 3 : 1) : (at.toLocalTime().isBefore(contrast) ? 4 : 1);
            call.state.list("office", "punches").put(new JSONObject().put("im_user", imUser).put("time", now).put("status", status)
                    .put("contrast", contrast.toString()).put("longitude", call.param("longitude", "")).put("latitude", call.param("latitude", ""))
                    .put("address", call.param("address", "")).put("remark", call.param("remark", "")));
            return Http.ok();
        });
        // The punches of the days between the two times (seconds), and those of one day.
        Office.signed(http, "business/user/attendance/status/list", (call, user, imUser) -> {
            JSONArray data = new JSONArray();
            long from = call.longParam("start_time", 0) * 1000;
            long to = call.longParam("end_time", 0) * 1000;
            for (Object item : call.state.list("office", "punches")) {
                JSONObject punch = (JSONObject) item;
                if (punch.getString("im_user").equals(imUser) && punch.getLong("time") >= from && punch.getLong("time") <= to) {
                    data.put(shown(punch));
                }
            }
            return Http.ok(data);
        });
        Office.signed(http, "business/user/attendance/record/list", (call, user, imUser) ->
                Http.ok(punches(call.state, imUser, Office.day(call.longParam("punch_date", 0) * 1000))));
    }

    /** The IM user's punches of the day, as the history shows them, oldest first. */
    private static JSONArray punches(State state, String imUser, LocalDate day) {
        JSONArray out = new JSONArray();
        for (Object item : state.list("office", "punches")) {
            JSONObject punch = (JSONObject) item;
            if (punch.getString("im_user").equals(imUser) && Office.day(punch.getLong("time")).equals(day)) {
                out.put(shown(punch));
            }
        }
        return out;
    }

    private static JSONObject shown(JSONObject punch) {
        String time = Office.minute(punch.getLong("time"));
        return new JSONObject().put("status", punch.getInt("status")).put("punchDate", time.substring(0, 10)).put("punchTime", time.substring(11))
                .put("contrastTime", punch.getString("contrast")).put("address", punch.getString("address")).put("remark", punch.getString("remark"));
    }

    /** The enterprise's office: data.json's "attendance" of its domain. */
    private static JSONObject config(State state, String domain) {
        JSONObject all = Office.block(state).optJSONObject("attendance");
        JSONObject config = all == null || domain == null ? null : all.optJSONObject(domain);
        return config == null ? new JSONObject() : config;
    }

    // ---------------------------------------------------------------- patrols

    private static void patrols(Http http) {
        // Today's patrols of the user, newest first: status 0 under way, 1 ended.
        Office.signed(http, "business/patrol/today", (call, user, imUser) -> {
            JSONArray data = new JSONArray();
            JSONArray all = call.state.list("office", "patrols");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject patrol = all.getJSONObject(i);
                if (patrol.getString("im_user").equals(imUser) && Office.day(patrol.getLong("started")).equals(Office.day(System.currentTimeMillis()))) {
                    data.put(patrol.getJSONObject("shown"));
                }
            }
            return Http.ok(data);
        });
        Office.signed(http, "business/patrol/start", (call, user, imUser) -> {
            State.StoredFile photo = call.file("file");
            JSONObject member = call.member();
            JSONObject department = call.state.find("departments", "id", member.opt("department_id"));
            long id = call.state.nextId();
            long now = System.currentTimeMillis();
            JSONObject shown = new JSONObject().put("id", id).put("userId", user.get("uid")).put("userName", user.optString("real_name"))
                    .put("branchId", member.opt("department_id")).put("branchName", department == null ? "" : department.getString("name"))
                    .put("status", 0).put("endType", 0).put("duration", 0).put("startTime", Office.minute(now))
                    .put("startLongitude", call.param("startLongitude", "")).put("startLatitude", call.param("startLatitude", ""))
                    .put("startLocal", call.param("startLocal", "")).put("startImage", photo == null ? "" : call.fileUrl(photo));
            call.state.list("office", "patrols").put(new JSONObject().put("id", id).put("im_user", imUser).put("started", now).put("shown", shown));
            return Http.ok(new JSONObject());
        });
        // Ends the patrol of the id (the photo is optional): its end, and how long it took in minutes.
        Office.signed(http, "business/patrol/end", (call, user, imUser) -> {
            JSONObject patrol = Office.find(call.state.list("office", "patrols"), "id", call.param("id", ""));
            if (patrol == null || !patrol.getString("im_user").equals(imUser) || patrol.getJSONObject("shown").getInt("status") != 0) {
                return Http.refusal(1, "巡检记录不存在或已结束");
            }
            State.StoredFile photo = call.file("file");
            long now = System.currentTimeMillis();
            patrol.getJSONObject("shown").put("status", 1).put("endType", photo == null ? 2 : 1).put("duration", (int) ((now - patrol.getLong("started")) / 60000))
                    .put("endTime", Office.minute(now)).put("endLongitude", call.param("endLongitude", "")).put("endLatitude", call.param("endLatitude", ""))
                    .put("endLocal", call.param("endLocal", "")).put("endImage", photo == null ? "" : call.fileUrl(photo));
            return Http.ok();
        });
    }

    // ---------------------------------------------------------------- companies (public edition)

    private static void companies(Http http) {
        // Joining a company by its full name, with the SMS code sent to the user's phone: at once, or once its admin approves.
        Office.signed(http, "business/ps/company/apply", (call, user, imUser) -> {
            if (!call.state.checkSms(call.param("mobile", user.optString("mobile")), call.param("code"))) {
                return Http.refusal(1, "验证码错误");
            }
            JSONObject company = Office.find(call.state.list("office", "companies"), "branchName", call.param("companyName", ""));
            if (company == null) {
                return Http.refusal(101, "该企业尚未入驻，是否去认证创建企业？");
            }
            boolean verify = company.optInt("needVerify") == 1;
            call.state.list("office", "company_applies").put(new JSONObject().put("id", call.state.nextId()).put("branchId", company.get("branchId"))
                    .put("im_user", imUser).put("mobile", call.param("mobile", user.optString("mobile"))).put("status", verify ? 0 : 1)
                    .put("time", System.currentTimeMillis()));
            return Http.ok(new JSONObject().put("branchId", company.get("branchId")).put("branchName", company.getString("branchName")))
                    .put("message", verify ? "申请已提交，请等待企业管理员审核" : "");
        });
        // The applications to the companies the user administers (101: none; 301: not their admin).
        Office.signed(http, "business/ps/company/view/apply", (call, user, imUser) -> {
            JSONObject company = administered(call, imUser);
            if (company == null) {
                return Office.find(call.state.list("office", "company_applies"), "im_user", imUser) == null
                        ? Http.refusal(101, "您尚未加入企业") : Http.refusal(301, "您不是企业管理员");
            }
            JSONArray all = new JSONArray();
            JSONArray applies = call.state.list("office", "company_applies");
            for (int i = applies.length() - 1; i >= 0; i--) {
                JSONObject apply = applies.getJSONObject(i);
                if (String.valueOf(apply.get("branchId")).equals(String.valueOf(company.get("branchId")))) {
                    JSONObject applicant = call.state.userByImUser(apply.getString("im_user"));
                    all.put(new JSONObject().put("id", apply.getLong("id")).put("mobile", apply.getString("mobile")).put("status", apply.getInt("status"))
                            .put("avatar", applicant == null ? "" : applicant.optString("avatar_url"))
                            .put("userName", applicant == null ? "" : applicant.optString("real_name")));
                }
            }
            int size = (int) call.longParam("pageSize", 10);
            int from = ((int) call.longParam("pageNum", 1) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = Math.max(from, 0); i < all.length() && i < from + size; i++) {
                page.put(all.get(i));
            }
            return Http.ok(page);
        });
        Office.signed(http, "business/ps/company/verify", (call, user, imUser) -> {
            JSONObject company = administered(call, imUser);
            JSONObject apply = Office.find(call.state.list("office", "company_applies"), "id", call.param("id", ""));
            if (company == null || apply == null || !String.valueOf(apply.get("branchId")).equals(String.valueOf(company.get("branchId")))) {
                return Http.refusal(301, "您不是该企业的管理员");
            }
            apply.put("status", call.longParam("status", 1));
            return Http.ok();
        });
        Office.signed(http, "business/ps/company/status/verify", (call, user, imUser) -> {
            JSONObject company = administered(call, imUser);
            return company == null ? Http.refusal(301, "您不是企业管理员") : Http.ok(new JSONObject().put("needVerify", company.optInt("needVerify")));
        });
        Office.signed(http, "business/ps/company/config/verify", (call, user, imUser) -> {
            JSONObject company = administered(call, imUser);
            if (company == null) {
                return Http.refusal(301, "您不是企业管理员");
            }
            company.put("needVerify", call.longParam("needVerify", 0));
            return Http.ok();
        });
    }

    private static JSONObject administered(Call call, String imUser) {
        return Office.find(call.state.list("office", "companies"), "admin", imUser);
    }

    private Attendance() {
    }
}
