/*
 * Part of the backend stand-in (see BackendServer): the home page paths — banners, the college
 * and news block, and opening one news item (which marks it read for the user).
 */
package com.ixberel.stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomePaths {

    private final Store store;

    public HomePaths(Store store) {
        this.store = store;
    }

    public void register(Map<String, BackendServer.Handler> routes) {
        routes.put("mStation/getBanners", this::getBanners);
        routes.put("mStation/getHomePageInfo", this::getHomePageInfo);
        routes.put("mStation/getContentPublish", this::getContentPublish);
    }

    /** q {client, page}: the banners of that client and page, grouped by position; re {position: [{imgUrl, link}]}. */
    Object getBanners(Call call) {
        call.user();
        Map<String, List<JSONObject>> re = new LinkedHashMap<>();
        for (Object item : store.list("banners")) {
            JSONObject banner = (JSONObject) item;
            if (banner.getString("client").equals(call.q.getString("client"))
                    && banner.getString("page").equals(call.q.getString("page"))) {
                JSONObject out = new JSONObject();
                out.put("imgUrl", store.url(banner.getString("imgUrl")));
                out.put("link", store.url(banner.getString("link")));
                re.computeIfAbsent(banner.getString("position"), k -> new ArrayList<>()).add(out);
            }
        }
        return re;
    }

    /**
     * q {type, codeNo, pageNo, pageSize, uid, uCreateDate}: the college items for the user type, one
     * page of the news of codeNo (newest first), and whether any of that news published since
     * uCreateDate is unread by the user.
     */
    Object getHomePageInfo(Call call) {
        long uid = call.user().getLongValue("uid");
        Integer type = call.q.getInteger("type");
        String codeNo = call.q.getString("codeNo");
        int pageNo = Math.max(1, call.q.getIntValue("pageNo"));
        int pageSize = Math.max(1, call.q.getIntValue("pageSize"));
        long since = call.q.getLongValue("uCreateDate");

        List<JSONObject> college = new ArrayList<>();
        for (Object item : store.list("college")) {
            JSONObject entry = (JSONObject) item;
            if (entry.getInteger("type") == null || entry.getInteger("type").equals(type)) {
                JSONObject out = new JSONObject();
                out.put("id", entry.getIntValue("id"));
                out.put("name", entry.getString("name"));
                out.put("desc", entry.getString("desc"));
                out.put("iconUrl", store.url(entry.getString("iconUrl")));
                out.put("jumpUrl", store.url(entry.getString("jumpUrl")));
                out.put("isUnRead", false);
                college.add(out);
            }
        }
        college.sort((a, b) -> Integer.compare(a.getIntValue("id"), b.getIntValue("id")));

        List<JSONObject> news = new ArrayList<>();
        boolean unread = false;
        for (Object item : store.list("news")) {
            JSONObject entry = (JSONObject) item;
            if (!entry.getString("codeNo").equals(codeNo)) {
                continue;
            }
            news.add(entry);
            if (time(entry.getString("publishTime")) >= since && !read(entry.getJSONArray("readBy"), uid)) {
                unread = true;
            }
        }
        news.sort((a, b) -> b.getString("publishTime").compareTo(a.getString("publishTime")));
        List<JSONObject> page = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(news.size(), pageNo * pageSize); i++) {
            JSONObject entry = news.get(i);
            JSONObject out = new JSONObject();
            for (String key : new String[]{"publishId", "codeNo", "title", "digest", "content", "publishTime", "deptId", "deptName"}) {
                out.put(key, entry.get(key));
            }
            for (String key : new String[]{"linkUrl", "url", "attachPath"}) {
                out.put(key, store.url(entry.getString(key)));
            }
            out.put("pageNo", pageNo);
            out.put("pageSize", pageSize);
            page.add(out);
        }

        JSONObject re = new JSONObject();
        re.put("isUnRead", unread);
        re.put("msConfModelList", college);
        re.put("newsList", page);
        return re;
    }

    /** q {uid, publishId}: marks the news item read by the user; re true. */
    Object getContentPublish(Call call) {
        long uid = call.user().getLongValue("uid");
        JSONObject entry = store.find("news", "publishId", call.q.getInteger("publishId"));
        if (entry == null) {
            throw ApiError.failed(3001, "内容不存在");
        }
        JSONArray readBy = entry.getJSONArray("readBy");
        if (readBy == null) {
            readBy = new JSONArray();
            entry.put("readBy", readBy);
        }
        if (!read(readBy, uid)) {
            readBy.add(uid);
        }
        return true;
    }

    private static boolean read(JSONArray readBy, long uid) {
        for (Object reader : readBy == null ? new JSONArray() : readBy) {
            if (((Number) reader).longValue() == uid) {
                return true;
            }
        }
        return false;
    }

    private static long time(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
