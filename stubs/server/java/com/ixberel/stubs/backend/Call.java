/*
 * Part of the backend stand-in (see BackendServer): one decoded request, as a handler sees it.
 */
package com.ixberel.stubs.backend;

import com.alibaba.fastjson.JSONObject;

public class Call {

    public final String path;
    /** The decoded "q". */
    public final JSONObject q;
    public final String c;
    public final String v;
    /** The session id the app sent, or null. */
    public final String u;
    private final Store store;
    private String answerU;

    Call(Store store, String path, JSONObject q, String c, String v, String u) {
        this.store = store;
        this.path = path;
        this.q = q;
        this.c = c;
        this.v = v;
        this.u = u;
        this.answerU = u;
    }

    /** The logged-in user of this session; a missing or ended session is a login timeout ("3"). */
    public JSONObject user() {
        JSONObject user = store.sessionUser(u);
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
}
