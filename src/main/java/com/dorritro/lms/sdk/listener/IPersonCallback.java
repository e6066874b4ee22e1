/*
 * Callback that receives the PersonInfoBean holding a user's profile data.
 */
package com.dorritro.lms.sdk.listener;

import com.dorritro.lms.sdk.bean.PersonInfoBean;

/**
 * 个人资料回调
 */
public interface IPersonCallback {
    void callback(PersonInfoBean personInfoBean);
}
