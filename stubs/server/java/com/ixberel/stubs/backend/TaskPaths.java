/*
 * Part of the backend stand-in (see BackendServer): the inspection task paths — the validator's
 * tasks by status (1 to inspect, 2 inspected), newest first and paged, the search by frame number,
 * and one task's detail with its report, if any. A task's result is its report's.
 */
package com.ixberel.stubs.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class TaskPaths {

    private final Store store;
    private final Inspections inspections;

    public TaskPaths(Store store) {
        this.store = store;
        this.inspections = new Inspections(store);
    }

    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("4s/findValidateTaskList", this::findValidateTaskList);
        routes.put("4s/searchValidateTask", this::searchValidateTask);
        routes.put("4s/getValidateTaskDetail", this::getValidateTaskDetail);
    }

    /** q {validatorId, taskStatusId (1 or 2), page, size}: re {total, taskCount (the same count), list: [task row]}. */
    Object findValidateTaskList(Call call) {
        Integer status = call.q.getInteger("taskStatusId");
        long validatorId = inspections.validator(call);
        Inspections.check(status != null && (status == 1 || status == 2), 4002, "任务状态不正确");
        JSONObject re = Inspections.paged(call, tasks(validatorId, task -> task.getIntValue("taskStatusId") == status));
        re.put("taskCount", re.get("total"));
        return re;
    }

    /** q {validatorId, frameNo, page, size}: the validator's tasks of any status whose frame number holds frameNo; re {total, list}. */
    Object searchValidateTask(Call call) {
        long validatorId = inspections.validator(call);
        String keyword = Inspections.keyword(call);
        return Inspections.paged(call, tasks(validatorId, task -> Inspections.matches(task.getString("frameNo"), keyword)));
    }

    /**
     * q {taskId}: one of the caller's tasks, with its vehicle and dealer, its status, and its
     * report (isExistValidReport: the task has a report that is valid; reportId, reportNo, ...).
     */
    Object getValidateTaskDetail(Call call) {
        long validatorId = inspections.validator(call);
        JSONObject task = store.find("tasks", "id", call.q.getLong("taskId"));
        Inspections.check(task != null && task.getLongValue("validatorId") == validatorId, 4004, "任务不存在");
        JSONObject re = inspections.detail(task.getString("frameNo"));
        JSONObject report = store.find("reports", "id", task.get("reportId"));
        re.put("isExistValidReport", report != null && report.getIntValue("isValid") == 1);
        re.put("reportId", task.get("reportId"));
        for (String key : new String[]{"reportNo", "saleNo", "reportTime", "result", "resultId"}) {
            re.put(key, report == null ? null : report.get(key));
        }
        re.put("taskStatusId", task.get("taskStatusId"));
        re.put("taskStatus", Inspections.STATUS[task.getIntValue("taskStatusId")]);
        return re;
    }

    /** The rows of the validator's tasks that pass the filter, newest first. */
    private List<JSONObject> tasks(long validatorId, Predicate<JSONObject> filter) {
        List<JSONObject> tasks = new ArrayList<>();
        for (Object item : store.list("tasks")) {
            JSONObject task = (JSONObject) item;
            if (task.getLongValue("validatorId") == validatorId && filter.test(task)) {
                tasks.add(task);
            }
        }
        tasks.sort((a, b) -> b.getString("taskTime").compareTo(a.getString("taskTime")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject task : tasks) {
            JSONObject row = inspections.row(task.getString("frameNo"));
            JSONObject report = store.find("reports", "id", task.get("reportId"));
            Inspections.copy(row, task, "id", "reportId", "taskTime");
            row.put("resultId", report == null ? null : report.get("resultId"));
            row.put("result", report == null ? null : report.get("result"));
            rows.add(row);
        }
        return rows;
    }
}
