/*
 * Serializable response envelope holding a numeric code, a message, a data payload kept as a raw
 * string and a server time string.
 */
package com.dorritro.lms.sdk.bean;

import java.io.Serializable;

public class CommonBean implements Serializable {
    /**
     * A fixed UID keeps deserialization from rejecting data written before a field change.
     */
    private final static long serialVersionUID = -1L;
    public int code;
    public String msg;
    public String data;
    public String serverTime;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // serverTime has no accessor and appears here under the label "time".
        return "CommonBean{" + "code=" + code + ", msg='" + msg + '\'' + ", data='" + data + '\'' + ", time='" + serverTime + '\'' + '}';
    }
}
