package com.ixberel.dms_module.bean.resultbase;

import java.io.Serializable;

/**
 * The wrapper of every response: the top-level code ("1" is success), message and session id,
 * and the content the screen reads.
 */
public class BaseInterceptResult<T extends BaseResult> implements Serializable {

    private String code;
    private String msg;
    private String u;
    private T content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
