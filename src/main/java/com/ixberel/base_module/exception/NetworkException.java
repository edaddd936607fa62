/*
 * IOException carrying a network error code and message; ErrorMessageHandler sends its code
 * through handleHttpCode to pick a toast.
 */
package com.ixberel.base_module.exception;

import java.io.IOException;

/**
 * 自定义网络异常
 */
public class NetworkException extends IOException {
    //错误码
    private int netWorkErrCode;
    //异常信息
    private String netWorkErrMsg;

    /**
     * With a cause, getMessage() comes from the cause; the overload below uses netWorkErrMsg as
     * the message instead.
     */
    public NetworkException(int netWorkErrCode, String netWorkErrMsg, Throwable throwable){
        super(throwable);
        this.netWorkErrCode = netWorkErrCode;
        this.netWorkErrMsg = netWorkErrMsg;
    }
    public NetworkException(int netWorkErrCode, String netWorkErrMsg){
        super(netWorkErrMsg);
        this.netWorkErrCode = netWorkErrCode;
        this.netWorkErrMsg = netWorkErrMsg;
    }
    public int getNetWorkErrCode() {
        return netWorkErrCode;
    }

    public String getNetWorkErrMsg() {
        return netWorkErrMsg;
    }

}
