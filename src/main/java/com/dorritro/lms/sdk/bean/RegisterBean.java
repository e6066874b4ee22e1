/*
 * Serializable registration response shaped like LoginBean, with public fields only.
 */
package com.dorritro.lms.sdk.bean;

import java.io.Serializable;

public class RegisterBean implements Serializable {

    private final static long serialVersionUID = -1L;

    public boolean result;
    public int code;
    public String desc;
    public String data;

    @Override
    public String toString() {
        // The code is printed inside quotes although it is an int.
        return "RegisterBean{" +
                "result=" + result +
                ", code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
