/*
 * Part of the backend stand-in (see BackendServer): the settings paths — the cities and banks an
 * account can be opened in, the bank of a card number (by its prefix), the user's bank card (kept
 * and given back) and changing the password.
 */
package com.ixberel.stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SettingPaths {

    private static final String[] CARD_FIELDS = {"depositName", "depositNumber", "bankName",
            "depositBranchBank", "cityName", "bankNumber", "phoneNumber"};

    private final Store store;

    public SettingPaths(Store store) {
        this.store = store;
    }

    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("admin/getCityList", this::getCityList);
        routes.put("admin/getBankList", this::getBankList);
        routes.put("admin/getDepositBankByDepositeNumber", this::getDepositBank);
        routes.put("admin/saveBankInfo", this::saveBankInfo);
        routes.put("admin/getBankInfo", this::getBankInfo);
        routes.put("4s/modifyPassword", this::modifyPassword);
    }

    /** The cities grouped by their letter, letters in order; re {letter: [{name}]}. */
    Object getCityList(Call call) {
        call.user();
        Map<String, List<JSONObject>> re = new TreeMap<>();
        for (Object item : store.list("cities")) {
            JSONObject city = (JSONObject) item;
            JSONObject out = new JSONObject();
            out.put("name", city.getString("name"));
            re.computeIfAbsent(city.getString("letter"), k -> new ArrayList<>()).add(out);
        }
        return re;
    }

    /** q {isYeeday}: 1 the banks of the Yeeday channel only, 0 or none all banks; re [{id, bankName}]. */
    Object getBankList(Call call) {
        call.user();
        Integer isYeeday = call.q.getInteger("isYeeday");
        check(isYeeday == null || isYeeday == 0 || isYeeday == 1, "isYeeday 只能为0或1");
        JSONArray re = new JSONArray();
        for (Object item : store.list("banks")) {
            JSONObject bank = (JSONObject) item;
            if (isYeeday == null || isYeeday == 0 || bank.getIntValue("isYeeday") == 1) {
                re.add(bank(bank));
            }
        }
        return re;
    }

    /** q {depositNumber}: the bank whose card prefix (the longest that fits) begins the number; re {id, bankName}. */
    Object getDepositBank(Call call) {
        call.user();
        String number = call.q.getString("depositNumber");
        check(number != null && number.matches("\\d{10,30}"), "银行卡号格式错误");
        JSONObject found = null;
        int length = 0;
        for (Object item : store.list("banks")) {
            JSONObject bank = (JSONObject) item;
            for (Object prefix : bank.getJSONArray("cardPrefixes")) {
                if (number.startsWith((String) prefix) && ((String) prefix).length() > length) {
                    found = bank;
                    length = ((String) prefix).length();
                }
            }
        }
        if (found == null) {
            throw ApiError.failed(3002, "未查询到该卡号所属银行");
        }
        return bank(found);
    }

    /** q {depositName, depositNumber, bankName, depositBranchBank, cityName, bankNumber, phoneNumber}: keeps the user's card; re true. */
    Object saveBankInfo(Call call) {
        long uid = call.user().getLongValue("uid");
        JSONObject q = call.q;
        check(q.getString("depositName") != null && q.getString("depositName").trim().length() > 0
                && q.getString("depositName").length() <= 60, "开户人姓名不正确");
        check(q.getString("depositNumber") != null && q.getString("depositNumber").matches("\\d{10,30}"), "银行卡号格式错误");
        check(store.find("banks", "bankName", q.getString("bankName")) != null, "开户银行不存在");
        check(q.getString("depositBranchBank") != null && q.getString("depositBranchBank").trim().length() > 0
                && q.getString("depositBranchBank").length() <= 100, "开户支行不正确");
        check(store.find("cities", "name", q.getString("cityName")) != null, "开户城市不存在");
        check(q.getString("bankNumber") != null && q.getString("bankNumber").matches("\\d{12}"), "联行号应为12位数字");
        check(q.getString("phoneNumber") != null && q.getString("phoneNumber").matches("1\\d{10}"), "预留手机号格式错误");
        JSONObject account = store.find("bankAccounts", "uid", uid);
        if (account == null) {
            account = new JSONObject();
            account.put("uid", uid);
            store.list("bankAccounts").add(account);
        }
        for (String field : CARD_FIELDS) {
            account.put(field, q.getString(field));
        }
        return true;
    }

    /** The user's saved card, or null; re {depositName, depositNumber, bankName, ...}. */
    Object getBankInfo(Call call) {
        JSONObject account = store.find("bankAccounts", "uid", call.user().getLongValue("uid"));
        if (account == null) {
            return null;
        }
        JSONObject re = new JSONObject();
        for (String field : CARD_FIELDS) {
            re.put(field, account.getString(field));
        }
        return re;
    }

    /** q {oldPassword, newPassword, confirmPassword}: the next login needs the new one; re true. */
    Object modifyPassword(Call call) {
        JSONObject user = call.user();
        String newPassword = call.q.getString("newPassword");
        if (!user.getString("password").equals(call.q.getString("oldPassword"))) {
            throw ApiError.failed(3004, "原密码错误");
        }
        check(newPassword != null && newPassword.matches("[\\x21-\\x7e]{6,20}"), "新密码应为6-20位字母、数字或符号");
        check(newPassword.equals(call.q.getString("confirmPassword")), "两次输入的新密码不一致");
        user.put("password", newPassword);
        call.setAnswerMsg("密码修改成功");
        return true;
    }

    private static JSONObject bank(JSONObject bank) {
        JSONObject out = new JSONObject();
        out.put("id", bank.getString("id"));
        out.put("bankName", bank.getString("bankName"));
        return out;
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw ApiError.failed(3001, msg);
        }
    }
}
