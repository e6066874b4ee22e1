/*
 * Callback that receives the UserInfoBean with the current user's information.
 */
package com.dorritro.lms.sdk.listener;

import com.dorritro.lms.sdk.bean.UserInfoBean;

/**
 * 用户信息回调
 */
public interface IUserCallback {
    void callback(UserInfoBean userInfoBean);
}
