/*
 * Part of the backend stand-in (see BackendServer): the vehicle paths — the vehicles of the
 * dealers in the validator's charge, grouped by dealer and paged, the search by frame number, and
 * one vehicle's detail with its valid report, if any.
 */
package com.ixberel.stubs.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VehiclePaths {

    private final Store store;
    private final Inspections inspections;

    public VehiclePaths(Store store) {
        this.store = store;
        this.inspections = new Inspections(store);
    }

    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("4s/findDistVehicleList", this::findDistVehicleList);
        routes.put("4s/searchDistVehicle", this::searchDistVehicle);
        routes.put("4s/viewDistributorInfo", this::viewDistributorInfo);
    }

    /**
     * q {validatorId, page, size}: one page of the validator's vehicles (dealer by dealer), grouped
     * by dealer; a dealer split across pages comes again on the next one. re {total (vehicles),
     * list: [{did, dName, count (the dealer's vehicles), vehicleDto: [vehicle row]}]}.
     */
    Object findDistVehicleList(Call call) {
        List<JSONObject> vehicles = vehicles(inspections.validator(call));
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject vehicle : Inspections.page(call, vehicles)) {
            JSONObject group = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            if (group == null || !group.get("did").equals(vehicle.get("did"))) {
                group = new JSONObject();
                group.put("did", vehicle.get("did"));
                group.put("dName", vehicle.get("dName"));
                group.put("count", vehicles.stream().filter(v -> v.get("did").equals(vehicle.get("did"))).count());
                group.put("vehicleDto", new ArrayList<JSONObject>());
                groups.add(group);
            }
            group.getJSONArray("vehicleDto").add(vehicle);
        }
        JSONObject re = new JSONObject();
        re.put("total", vehicles.size());
        re.put("list", groups);
        return re;
    }

    /** q {validatorId, page, size, frameNo}: the validator's vehicles whose frame number holds frameNo; re {total, list}. */
    Object searchDistVehicle(Call call) {
        long validatorId = inspections.validator(call);
        String keyword = Inspections.keyword(call);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject vehicle : vehicles(validatorId)) {
            if (Inspections.matches(vehicle.getString("frameNo"), keyword)) {
                found.add(vehicle);
            }
        }
        return Inspections.paged(call, found);
    }

    /**
     * q {did, frameNo}: the vehicle of that dealer (one in the caller's charge), with its dealer,
     * whether a valid report exists and its id, result and the inspection status.
     */
    Object viewDistributorInfo(Call call) {
        long validatorId = inspections.validator(call);
        JSONObject vehicle = store.find("vehicles", "frameNo", call.q.getString("frameNo"));
        Long did = call.q.getLong("did");
        Inspections.check(vehicle != null && did != null && vehicle.getLongValue("dId") == did
                && inspections.inCharge(vehicle.get("dId"), validatorId), 4004, "车辆不存在");
        JSONObject re = inspections.detail(vehicle.getString("frameNo"));
        JSONObject report = inspections.validReport(vehicle.getString("frameNo"));
        re.put("isExistValidReport", report != null);
        re.put("reportId", report == null ? null : report.get("id"));
        re.put("resultId", report == null ? null : report.get("resultId"));
        re.put("result", report == null ? null : report.get("result"));
        re.put("inspectStatusId", report == null ? 1 : 2);
        re.put("inspectStatus", Inspections.STATUS[report == null ? 1 : 2]);
        return re;
    }

    /** The rows of the vehicles of the dealers in the validator's charge, dealer by dealer. */
    private List<JSONObject> vehicles(long validatorId) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object dealer : store.list("dealers")) {
            Object dId = ((JSONObject) dealer).get("dId");
            if (!inspections.inCharge(dId, validatorId)) {
                continue;
            }
            for (Object item : store.list("vehicles")) {
                JSONObject vehicle = (JSONObject) item;
                if (vehicle.get("dId").equals(dId)) {
                    rows.add(row(vehicle.getString("frameNo")));
                }
            }
        }
        return rows;
    }

    /** A vehicle row: did (its dealer), names, frameNo, colour, and its status and result. */
    private JSONObject row(String frameNo) {
        JSONObject row = inspections.row(frameNo);
        row.put("did", row.remove("dId"));
        row.put("colorName", store.find("vehicles", "frameNo", frameNo).get("colorName"));
        JSONObject report = inspections.validReport(frameNo);
        row.put("taskStatusId", report == null ? 1 : 2);
        row.put("taskStatus", Inspections.STATUS[report == null ? 1 : 2]);
        row.put("resultId", report == null ? null : report.get("resultId"));
        row.put("result", report == null ? null : report.get("result"));
        return row;
    }
}
