/*
 * Part of the backend stand-in (see BackendServer): the inspection report paths — the validator's
 * reports by validity, newest first and paged, the search by frame number, one report with its
 * photos, and saving a report. A frame number has at most one valid report: a new one makes the
 * earlier one invalid (and its task goes to the new one); only a valid report may be edited.
 */
package com.ixberel.stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ReportPaths {

    private final Store store;
    private final Inspections inspections;

    public ReportPaths(Store store) {
        this.store = store;
        this.inspections = new Inspections(store);
    }

    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("4s/findValidateReportList", this::findValidateReportList);
        routes.put("4s/searchValidateReport", this::searchValidateReport);
        routes.put("4s/getValidateReportDetail", this::getValidateReportDetail);
        routes.put("4s/saveValidateReport", this::saveValidateReport);
    }

    /** q {validatorId, isValid (1 valid, 0 invalid), page, size}: re {total, list: [report row]}. */
    Object findValidateReportList(Call call) {
        Integer isValid = call.q.getInteger("isValid");
        long validatorId = inspections.validator(call);
        Inspections.check(isValid != null && (isValid == 0 || isValid == 1), 4002, "报告状态不正确");
        return Inspections.paged(call, reports(validatorId, report -> report.getIntValue("isValid") == isValid));
    }

    /** q {validatorId, frameNo, page, size}: the validator's reports whose frame number holds frameNo; re {total, list}. */
    Object searchValidateReport(Call call) {
        long validatorId = inspections.validator(call);
        String keyword = Inspections.keyword(call);
        return Inspections.paged(call, reports(validatorId, report -> Inspections.matches(report.getString("frameNo"), keyword)));
    }

    /**
     * q {reportId, or taskId for its task's report; dId}: re {dist: the report with its vehicle,
     * dealer and photos (picList [{type 22-25, imgUrl}]) and isExistValidReport (its frame number
     * has a valid report), allowEdit (it is valid)}.
     */
    Object getValidateReportDetail(Call call) {
        long validatorId = inspections.validator(call);
        Object id = call.q.get("reportId");
        if (id == null && call.q.get("taskId") != null) {
            JSONObject task = store.find("tasks", "id", call.q.get("taskId"));
            id = task == null || task.getLongValue("validatorId") != validatorId ? null : task.get("reportId");
        }
        JSONObject report = store.find("reports", "id", id);
        Long dId = call.q.getLong("dId");
        Inspections.check(report != null && report.getLongValue("validatorId") == validatorId
                && (dId == null || dId == report.getLongValue("dId")), 4004, "验车报告不存在");
        JSONObject dist = inspections.detail(report.getString("frameNo"));
        Inspections.copy(dist, report, "dId", "reportNo", "reportTime", "saleNo", "result", "resultId", "comment", "isValid");
        JSONArray pictures = new JSONArray();
        for (Object item : report.getJSONArray("picList")) {
            JSONObject picture = (JSONObject) item;
            JSONObject out = new JSONObject();
            out.put("type", picture.getIntValue("type"));
            out.put("imgUrl", store.url(picture.getString("imgUrl")));
            pictures.add(out);
        }
        dist.put("picList", pictures);
        dist.put("isExistValidReport", inspections.validReport(report.getString("frameNo")) != null);
        JSONObject re = new JSONObject();
        re.put("dist", dist);
        re.put("allowEdit", report.getIntValue("isValid") == 1);
        return re;
    }

    /**
     * q {id (to edit), taskId, dId, validatorId, frameNo, saleNo, resultId (1 qualified, 0 not),
     * comment (the reason, when not), picList [{type, imgUrl}]: one of type 22, 1 to 15 each of 23,
     * 24 and 25}: keeps the report (a new one invalidates the frame number's valid report) and
     * marks its task inspected; re the report's id.
     */
    Object saveValidateReport(Call call) {
        long validatorId = inspections.validator(call);
        JSONObject q = call.q;
        JSONObject vehicle = store.find("vehicles", "frameNo", q.getString("frameNo"));
        Inspections.check(vehicle != null && q.getLong("dId") != null && vehicle.getLongValue("dId") == q.getLongValue("dId")
                && inspections.inCharge(vehicle.get("dId"), validatorId), 4004, "车辆不存在");
        Integer resultId = q.getInteger("resultId");
        Inspections.check(resultId != null && (resultId == 0 || resultId == 1), 4005, "请选择验车结果");
        String comment = resultId == 1 ? null : q.getString("comment") == null ? "" : q.getString("comment").trim();
        Inspections.check(resultId == 1 || (!comment.isEmpty() && comment.length() <= 200), 4005, "请填写不合格原因（200字以内）");
        JSONArray pictures = pictures(q.getJSONArray("picList"));
        JSONObject task = store.find("tasks", "id", q.get("taskId"));
        Inspections.check(q.get("taskId") == null || (task != null && task.getLongValue("validatorId") == validatorId
                && task.getString("frameNo").equals(vehicle.getString("frameNo"))), 4004, "任务不存在");
        JSONObject report = store.find("reports", "id", q.get("id"));
        if (q.get("id") != null) {
            Inspections.check(report != null && report.getLongValue("validatorId") == validatorId
                    && report.getString("frameNo").equals(vehicle.getString("frameNo")), 4004, "验车报告不存在");
            Inspections.check(report.getIntValue("isValid") == 1, 4006, "该报告已失效，不能编辑");
        } else {
            report = create(vehicle, validatorId);
        }
        if (q.getString("saleNo") != null) {
            report.put("saleNo", q.getString("saleNo"));
        }
        report.put("resultId", resultId);
        report.put("result", Inspections.RESULT[resultId]);
        report.put("comment", comment);
        report.put("picList", pictures);
        if (task != null) {
            report.put("taskId", task.get("id"));
        }
        task = store.find("tasks", "id", report.get("taskId"));
        if (task != null) {
            task.put("reportId", report.get("id"));
            task.put("taskStatusId", 2);
        }
        return report.getLongValue("id");
    }

    /**
     * A new valid report of the vehicle, numbered YC + date + sequence; the earlier valid one
     * becomes invalid and hands it its task.
     */
    private JSONObject create(JSONObject vehicle, long validatorId) {
        JSONObject earlier = inspections.validReport(vehicle.getString("frameNo"));
        if (earlier != null) {
            earlier.put("isValid", 0);
        }
        long id = 0;
        int sameDay = 0;
        String prefix = "YC" + Inspections.now("yyyyMMdd");
        for (Object item : store.list("reports")) {
            JSONObject other = (JSONObject) item;
            id = Math.max(id, other.getLongValue("id"));
            sameDay += other.getString("reportNo").startsWith(prefix) ? 1 : 0;
        }
        JSONObject report = new JSONObject();
        report.put("id", id + 1);
        report.put("reportNo", prefix + String.format("%03d", sameDay + 1));
        report.put("dId", vehicle.get("dId"));
        report.put("validatorId", validatorId);
        report.put("frameNo", vehicle.getString("frameNo"));
        report.put("reportTime", Inspections.now("yyyy-MM-dd HH:mm:ss"));
        report.put("isValid", 1);
        report.put("taskId", earlier == null ? null : earlier.get("taskId"));
        store.list("reports").add(report);
        return report;
    }

    /** The sent photos, checked: types 22 to 25, each with its URL, one of 22 and 1 to 15 of each other. */
    private static JSONArray pictures(JSONArray sent) {
        int[] counts = new int[4];
        JSONArray pictures = new JSONArray();
        for (Object item : sent == null ? new JSONArray() : sent) {
            JSONObject picture = (JSONObject) item;
            int type = picture.getIntValue("type");
            Inspections.check(type >= 22 && type <= 25, 4007, "照片类型不正确");
            Inspections.check(picture.getString("imgUrl") != null && !picture.getString("imgUrl").isEmpty(), 4007, "照片未上传");
            counts[type - 22]++;
            JSONObject kept = new JSONObject();
            kept.put("type", type);
            kept.put("imgUrl", picture.getString("imgUrl"));
            pictures.add(kept);
        }
        Inspections.check(counts[0] == 1, 4007, "请上传一张验车单照片");
        Inspections.check(counts[1] >= 1 && counts[1] <= 15, 4007, "请上传1到15张行驶证照片");
        Inspections.check(counts[2] >= 1 && counts[2] <= 15, 4007, "请上传1到15张车辆照片");
        Inspections.check(counts[3] >= 1 && counts[3] <= 15, 4007, "请上传1到15张登记证照片");
        return pictures;
    }

    /** The rows of the validator's reports that pass the filter, newest first. */
    private List<JSONObject> reports(long validatorId, Predicate<JSONObject> filter) {
        List<JSONObject> reports = new ArrayList<>();
        for (Object item : store.list("reports")) {
            JSONObject report = (JSONObject) item;
            if (report.getLongValue("validatorId") == validatorId && filter.test(report)) {
                reports.add(report);
            }
        }
        reports.sort((a, b) -> b.getString("reportTime").compareTo(a.getString("reportTime")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject report : reports) {
            JSONObject row = inspections.row(report.getString("frameNo"));
            Inspections.copy(row, report, "id", "dId", "reportNo", "reportTime", "result", "resultId");
            rows.add(row);
        }
        return rows;
    }
}
