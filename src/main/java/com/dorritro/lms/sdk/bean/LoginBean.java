/*
 * Serializable login response with a result flag, code, description and raw data string; desc has
 * no setter, so it is set through its public field.
 */
package com.dorritro.lms.sdk.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
    private final static long serialVersionUID = -1L;
    public boolean result;
    public int     code;
    public String  desc;
    public String  data;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LoginBean{" + "result=" + result + ", code=" + code + ", desc='" + desc + '\'' + ", data='" + data + '\'' + '}';
    }
}
