/*
 * Callback that receives the RegisterBean returned by a registration request.
 */
package com.dorritro.lms.sdk.listener;

import com.dorritro.lms.sdk.bean.RegisterBean;

/**
 * 注册回调
 */
public interface IRegisterCallback {
    void callback(RegisterBean registerBean);
}
