package com.base.library.net;

import java.io.Serializable;

/**
 * Common head of every response body: {code, msg, info, data}. The beans add their own data.
 * The code comes as text ("200", "601", ...); ApiRequest reads it.
 */
public class GsonBaseProtocol implements Serializable {

    private String code;
    private String msg;
    private String info;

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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
