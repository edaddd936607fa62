/*
 * Checked IOException for failures parsing response data, holding a code and a message;
 * ErrorMessageHandler toasts getJsonParseErrMsg.
 */
package com.ixberel.base_module.exception;

import java.io.IOException;

public class JsonParseException extends IOException {

    // 错误码
    private int errCode;
    // 异常信息
    private String jsonParseErrMsg;

    /**
     * @param errCode
     *            错误码
     * @param jsonParseErrMsg
     *            异常错误信息
     */
    public JsonParseException(int errCode, String jsonParseErrMsg, Throwable throwable) {
        // The superclass receives only the cause, so getMessage() comes from the cause rather than
        // jsonParseErrMsg.
        super(throwable);
        this.errCode = errCode;
        this.jsonParseErrMsg = jsonParseErrMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getJsonParseErrMsg() {
        return jsonParseErrMsg;
    }
}
