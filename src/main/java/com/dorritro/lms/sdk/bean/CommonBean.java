package com.dorritro.lms.sdk.bean;

import java.io.Serializable;

/**
 * Generic response wrapper; data stays a raw String for the caller to parse.
 */
public class CommonBean implements Serializable {
    /**
     * Fixed at -1, the same value as the other beans.
     */
    private final static long serialVersionUID = -1L;
    public int code;
    public String msg;
    public String data;
    public String serverTime;

    @Override
    public String toString() {
        // serverTime is printed under the label "time".
        return "CommonBean{" + "code=" + code + ", msg='" + msg + '\'' + ", data='" + data + '\'' + ", time='" + serverTime + '\'' + '}';
    }
}
