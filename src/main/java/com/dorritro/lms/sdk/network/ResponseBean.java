/*
 * Holds the common response fields code, msg, data and serverTime. HTTP uses it both to parse
 * server replies and to rebuild the JSON string it passes to callbacks, and it can convert a reply
 * into a CommonBean.
 */
package com.dorritro.lms.sdk.network;

import app.helpers.DensityCalculator;

import com.alibaba.fastjson.JSON;
import com.dorritro.lms.sdk.bean.CommonBean;

/**
 * 常用返回数据实体
 */
public class ResponseBean<T> {
    /**
     * Stays 0 when the parsed JSON has no code.
     */
    private int code;
    private String msg;
    /**
     * Kept as Object so that it can hold any JSON value; convertCommonBean turns it into a string.
     */
    private Object data;
    private String serverTime;
    private boolean success;

    public ResponseBean() {

    }

    /**
     * 对于通用的json类型数据，可以直接通过这个方法转成通用返回实体类
     */
    public static CommonBean convertCommonBean(String jsonStr, CommonBean base) {
        // Fills the given CommonBean, or a new one when base is null, and returns it. A JSON
        // object or array in data becomes its JSON text through toString, and missing data stays
        // null.
        if (base == null) {
            base = new CommonBean();
        }
        ResponseBean baseBean = JSON.parseObject(jsonStr, ResponseBean.class);
        base.code = baseBean.getCode();
        base.msg = baseBean.getMsg();
        base.data = baseBean.getData() == null ? null : baseBean.getData().toString();
        base.serverTime = baseBean.getServerTime();

        return base;
    }

    public int getCode() {
        return this.code;
    }

    public Object getData() {
        return this.data;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getServerTime() {
        return this.serverTime;
    }

    public void setCode(int i) {
        this.code = i;
    }

    public void setData(Object obj) {
        this.data = obj;
    }

    public void setMsg(String str) {
        this.msg = str;
    }

    public void setServerTime(String str) {
        this.serverTime = str;
    }

    @Override
    public String toString() {
        StringBuilder sb = DensityCalculator.newBuilderWith("ResponseBean{code=");
        sb.append(this.code);
        sb.append(", msg='");
        DensityCalculator.appendStringCharString(sb, this.msg, '\'', ", data=");
        sb.append(this.data);
        sb.append(", serverTime='");
        sb.append(this.serverTime);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
