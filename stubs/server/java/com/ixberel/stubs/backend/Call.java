/*
 * Part of the backend stand-in (see BackendServer): one decoded request, as a handler sees it.
 */
package com.ixberel.stubs.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class Call {

    /** One part of a multipart/form-data body (an uploaded file). */
    public static class Part {
        public final String fileName;
        public final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final String path;
    /** The decoded "q". */
    public final JSONObject q;
    public final String c;
    public final String v;
    /** The session id the app sent, or null. */
    public final String u;
    /** The multipart parts by name (empty when the body is none). */
    public final Map<String, Part> parts;
    private final Store store;
    private String answerU;
    private String answerMsg = "";

    Call(Store store, String path, JSONObject q, String c, String v, String u, Map<String, Part> parts) {
        this.store = store;
        this.path = path;
        this.q = q;
        this.c = c;
        this.v = v;
        this.u = u;
        this.parts = parts;
        this.answerU = u;
    }

    /**
     * The logged-in user of this session; a session ended by the user's login elsewhere is a forced logout (content
     * code 4010), a missing or ended one a login timeout ("3").
     */
    public JSONObject user() {
        JSONObject user = store.sessionUser(u);
        if (user == null && store.replaced(u)) {
            throw ApiError.failed(4010, "账号已在其他设备登录");
        }
        if (user == null) {
            throw ApiError.refused("3", "登录超时，请重新登录");
        }
        return user;
    }

    /** Sets the session id the answer carries (login hands out a new one). */
    public void setAnswerU(String u) {
        this.answerU = u;
    }

    String answerU() {
        return answerU;
    }

    /** Sets the message a successful answer carries (the app shows it). */
    public void setAnswerMsg(String msg) {
        this.answerMsg = msg;
    }

    String answerMsg() {
        return answerMsg;
    }
}
