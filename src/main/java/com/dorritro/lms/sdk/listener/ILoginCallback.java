/*
 * Callback that receives the LoginBean produced by a login request.
 */
package com.dorritro.lms.sdk.listener;

import com.dorritro.lms.sdk.bean.LoginBean;

/**
 * 登录回调
 */
public interface ILoginCallback {
    void callback(LoginBean loginBean);
}
