/*
 * Part of the backend stand-in (see BackendServer): its data, in memory, seeded from one JSON file
 * (stubs/server/data.json) of named lists: users, dealers, vehicles, tasks, reports, banks,
 * cities, banners, news, college, versions. Sessions (the "u" a login hands out) and uploaded
 * files live here too, and so does each version's package file (its "url", read from stubs/server/).
 */
package com.ixberel.stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static final String DEFAULT_DATA = "stubs/server/data.json";

    private final JSONObject data;
    private final Map<String, Long> sessions = new HashMap<>();
    /** Sessions ended by a later login of the same user (on another device). */
    private final Set<String> replaced = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private String root = "";

    public Store(JSONObject data) {
        this.data = data;
    }

    public static Store load(String file) throws IOException {
        Store store = new Store(JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
        for (Object item : store.list("versions")) {
            String url = ((JSONObject) item).getString("url");
            Path apk = url == null ? null : Paths.get(DEFAULT_DATA).resolveSibling(url);
            if (apk != null && Files.isRegularFile(apk)) {
                store.putFile(url, Files.readAllBytes(apk));
            }
        }
        return store;
    }

    /** A named list of the data, e.g. "users". */
    public synchronized JSONArray list(String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /** The first item of a list whose key equals the value, or null. */
    public synchronized JSONObject find(String name, String key, Object value) {
        for (Object item : list(name)) {
            JSONObject object = (JSONObject) item;
            if (value != null && Objects.equals(String.valueOf(object.get(key)), String.valueOf(value))) {
                return object;
            }
        }
        return null;
    }

    /** A new session of the user; the user's earlier sessions end as replaced. */
    public synchronized String openSession(long uid) {
        for (Map.Entry<String, Long> session : sessions.entrySet()) {
            if (session.getValue() == uid) {
                replaced.add(session.getKey());
            }
        }
        sessions.keySet().removeAll(replaced);
        String u = UUID.randomUUID().toString();
        sessions.put(u, uid);
        return u;
    }

    public synchronized JSONObject sessionUser(String u) {
        Long uid = u == null ? null : sessions.get(u);
        return uid == null ? null : find("users", "uid", uid);
    }

    /** Whether the session was ended by a later login of its user. */
    public synchronized boolean replaced(String u) {
        return replaced.contains(u);
    }

    public synchronized void endSession(String u) {
        sessions.remove(u);
    }

    /** Keeps a file's bytes under a path of this server; returns the URL it is served under. */
    public synchronized String putFile(String path, byte[] bytes) {
        files.put(path, bytes);
        return url(path);
    }

    /** The bytes kept under a path, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    void setRoot(String root) {
        this.root = root;
    }

    /** A data path (e.g. "img/banner1.png") as a URL on this server; an empty one stays empty. */
    public String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : root + path;
    }
}
