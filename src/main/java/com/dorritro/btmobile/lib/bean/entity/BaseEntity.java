/*
 * Carries a status code, a message and an untyped data payload. The setters return this so calls
 * chain, as in new BaseEntity().setStatuscode(200).setMessage("ok"), and toString prints all three
 * fields.
 */
package com.dorritro.btmobile.lib.bean.entity;

public class BaseEntity {
    private int statuscode;
    private String message;
    /**
     * Declared as Object, so readers must cast it back to whatever type the producer stored.
     */
    private Object data;

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatuscode() {
        return statuscode;
    }

    public BaseEntity setData(Object data) {
        this.data = data;
        return this;

    }

    public BaseEntity setMessage(String message) {
        this.message = message;
        return this;

    }

    public BaseEntity setStatuscode(int statuscode) {
        this.statuscode = statuscode;
        return this;

    }

    @Override
    public String toString() {
        return "BaseEntity{" +
                "statuscode=" + statuscode +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
