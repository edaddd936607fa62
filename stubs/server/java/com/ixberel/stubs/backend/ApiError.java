/*
 * Part of the backend stand-in (see BackendServer): a failed answer. "refused" is a top-level code
 * (the app's ApiResultHandler reads it: "3" is a login timeout); "failed" is a content code with
 * the top level "1" (the screen's ResultChecker shows its message).
 */
package com.ixberel.stubs.backend;

public class ApiError extends RuntimeException {

    final String code;
    final boolean topLevel;

    private ApiError(String code, String msg, boolean topLevel) {
        super(msg);
        this.code = code;
        this.topLevel = topLevel;
    }

    public static ApiError refused(String code, String msg) {
        return new ApiError(code, msg, true);
    }

    public static ApiError failed(int code, String msg) {
        return new ApiError(String.valueOf(code), msg, false);
    }
}
