/*
 * Part of the backend stand-in (see BackendServer): the account paths — login, logout, binding a
 * push id — and the upgrade checks (the optional one, and the forced one that answers every request).
 */
package com.ixberel.stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class LoginPaths {

    private final Store store;

    public LoginPaths(Store store) {
        this.store = store;
    }

    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("4s/login", this::login);
        routes.put("4s/logout", this::logout);
        routes.put("4s/addAccountPushId", this::addAccountPushId);
        routes.put("4s/optionalUpgrade", this::optionalUpgrade);
    }

    /** q {userName, password}: opens a session (its id goes out as "u"); re {validateRes, loginInfo}. */
    Object login(Call call) {
        JSONObject user = store.find("users", "userName", call.q.getString("userName"));
        if (user == null) {
            throw ApiError.failed(2002, "用户不存在");
        }
        if (!user.getString("password").equals(call.q.getString("password"))) {
            throw ApiError.failed(2001, "用户名或密码错误");
        }
        call.setAnswerU(store.openSession(user.getLongValue("uid")));
        String lastLogin = user.getString("lastLoginDate");
        user.put("lastLoginDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        JSONObject validateRes = new JSONObject();
        validateRes.put("success", true);
        validateRes.put("uid", user.getLongValue("uid"));
        validateRes.put("username", user.getString("userName"));
        JSONObject loginInfo = new JSONObject();
        for (String key : new String[]{"uid", "userName", "validatorName", "phoneNumber", "agencyName", "agencyType",
                "uCreateDate", "email", "address", "detailedAddress", "idCardNo", "principalPersonName"}) {
            loginInfo.put(key, user.get(key));
        }
        loginInfo.put("lastLoginDate", lastLogin);
        JSONArray roles = user.getJSONArray("roleInfos");
        loginInfo.put("roleInfos", roles == null ? new JSONArray() : roles);
        JSONObject re = new JSONObject();
        re.put("validateRes", validateRes);
        re.put("loginInfo", loginInfo);
        return re;
    }

    /** q {userName, userId}: ends the session; re true. */
    Object logout(Call call) {
        JSONObject user = call.user();
        Long userId = call.q.getLong("userId");
        if (userId != null && userId != user.getLongValue("uid")) {
            throw ApiError.failed(2003, "用户信息不符");
        }
        store.endSession(call.u);
        call.setAnswerMsg("退出成功");
        return true;
    }

    /** q {rid}: keeps the push id for the user; re true. */
    Object addAccountPushId(Call call) {
        JSONObject user = call.user();
        String rid = call.q.getString("rid");
        if (rid == null || rid.isEmpty()) {
            throw ApiError.failed(2004, "推送标识为空");
        }
        user.put("pushId", rid);
        return true;
    }

    /** The newest version if it is newer than the caller's "v"; re {url, code, des, newver} or null. */
    Object optionalUpgrade(Call call) {
        return newer(store, Integer.parseInt(call.v), false);
    }

    /** The newest version newer than v (with forced, only one whose code is 2, a forced update) as {url, code, des, newver}, or null. */
    static JSONObject newer(Store store, int v, boolean forced) {
        JSONObject newest = null;
        for (Object item : store.list("versions")) {
            JSONObject version = (JSONObject) item;
            if (version.getIntValue("newver") > v && (!forced || version.getIntValue("code") == 2)
                    && (newest == null || version.getIntValue("newver") > newest.getIntValue("newver"))) {
                newest = version;
            }
        }
        if (newest == null) {
            return null;
        }
        JSONObject re = new JSONObject();
        re.put("url", store.url(newest.getString("url")));
        re.put("code", newest.getIntValue("code"));
        re.put("des", newest.getString("des"));
        re.put("newver", newest.getIntValue("newver"));
        return re;
    }
}
