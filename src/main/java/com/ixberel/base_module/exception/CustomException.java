package com.ixberel.base_module.exception;

/**
 * An error the server reported in its answer: its code and message.
 */
public class CustomException extends RuntimeException {

    private int errCode;
    private String errMsg;

    public CustomException(int errCode, String errMsg) {
        super(errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
