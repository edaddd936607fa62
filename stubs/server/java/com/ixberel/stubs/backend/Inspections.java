/*
 * Part of the backend stand-in (see BackendServer): what the vehicle, task and report paths share —
 * the caller's validator profile, paging, the frame-number search, and the vehicle and dealer
 * fields their rows and details carry (from the "vehicles" and "dealers" lists).
 */
package com.ixberel.stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Inspections {

    static final String[] STATUS = {"", "待验车", "已验车"};
    static final String[] RESULT = {"不合格", "合格"};
    private static final String[] NAMES = {"brandId", "brandName", "seriesId", "seriesName", "modelId", "modelName"};
    private static final String[] VEHICLE = {"engineNo", "licenseNo", "brandDate", "miles", "useNature", "useNatureName",
            "colorName", "innerColorName", "qiangxianDate", "inspectionDate", "registerCertificateNo", "carOwner"};

    private final Store store;

    Inspections(Store store) {
        this.store = store;
    }

    /**
     * The caller's validator profile (its role 3 with status 1); a q.validatorId, where sent, must
     * be that one (4001).
     */
    long validator(Call call) {
        JSONArray roles = call.user().getJSONArray("roleInfos");
        Long sent = call.q.getLong("validatorId");
        for (Object item : roles == null ? new JSONArray() : roles) {
            JSONObject role = (JSONObject) item;
            if (role.getIntValue("roleId") == 3 && role.getIntValue("status") == 1) {
                check(sent == null || sent == role.getLongValue("profileId"), 4001, "无权查看该验车员的数据");
                return role.getLongValue("profileId");
            }
        }
        throw ApiError.failed(4001, "您不是验车员");
    }

    /** The rows of q.page (from 1, default 1) of q.size rows (1 to 100, default 10); 4002 otherwise. */
    static <T> List<T> page(Call call, List<T> rows) {
        int page = call.q.getInteger("page") == null ? 1 : call.q.getIntValue("page");
        int size = call.q.getInteger("size") == null ? 10 : call.q.getIntValue("size");
        check(page >= 1 && size >= 1 && size <= 100, 4002, "分页参数不正确");
        long from = (long) (page - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : rows.subList((int) from, (int) Math.min(rows.size(), from + size));
    }

    /** {total, list}: the count of all rows and the rows of the asked page. */
    static JSONObject paged(Call call, List<JSONObject> rows) {
        JSONObject re = new JSONObject();
        re.put("total", rows.size());
        re.put("list", page(call, rows));
        return re;
    }

    /** q.frameNo (required, 4003): a frame number matches where it holds it, in any case. */
    static String keyword(Call call) {
        String frameNo = call.q.getString("frameNo");
        check(frameNo != null && !frameNo.trim().isEmpty(), 4003, "请输入车架号");
        return frameNo.trim().toUpperCase();
    }

    static boolean matches(String frameNo, String keyword) {
        return frameNo != null && frameNo.toUpperCase().contains(keyword);
    }

    /** Whether the dealer of that id is in the validator's charge. */
    boolean inCharge(Object dId, long validatorId) {
        JSONObject dealer = store.find("dealers", "dId", dId);
        return dealer != null && dealer.getLongValue("validatorId") == validatorId;
    }

    /** The valid report of a frame number, or null. */
    JSONObject validReport(String frameNo) {
        for (Object item : store.list("reports")) {
            JSONObject report = (JSONObject) item;
            if (report.getString("frameNo").equals(frameNo) && report.getIntValue("isValid") == 1) {
                return report;
            }
        }
        return null;
    }

    /** A row's vehicle and dealer fields: names and ids, frameNo, autoNo, dId, dName and the contact. */
    JSONObject row(String frameNo) {
        JSONObject vehicle = store.find("vehicles", "frameNo", frameNo);
        JSONObject dealer = store.find("dealers", "dId", vehicle.get("dId"));
        JSONObject out = new JSONObject();
        copy(out, vehicle, NAMES);
        copy(out, vehicle, "frameNo", "dId");
        out.put("autoNo", vehicle.getString("licenseNo"));
        copy(out, dealer, "dName", "principalName", "principalTel");
        return out;
    }

    /** A detail's vehicle and dealer fields: the row's, the dealer's address and the vehicle's own. */
    JSONObject detail(String frameNo) {
        JSONObject out = row(frameNo);
        out.remove("autoNo");
        copy(out, store.find("vehicles", "frameNo", frameNo), VEHICLE);
        copy(out, store.find("dealers", "dId", out.get("dId")), "dAddress");
        return out;
    }

    static void copy(JSONObject to, JSONObject from, String... keys) {
        for (String key : keys) {
            to.put(key, from.get(key));
        }
    }

    static void check(boolean ok, int code, String msg) {
        if (!ok) {
            throw ApiError.failed(code, msg);
        }
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
