/*
 * Callback that receives the CommonBean result of a general request.
 */
package com.dorritro.lms.sdk.listener;

import com.dorritro.lms.sdk.bean.CommonBean;

/**
 * 通用请求回调
 */
public interface ICommonCallback {
    void callback(CommonBean commonBean);
}
