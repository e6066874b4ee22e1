/*
 * Callback reporting whether a user-info sync succeeded, as one boolean.
 */
package com.dorritro.lms.sdk.listener;

/**
 * 用户信息同步回调，参数为是否同步成功
 */
public interface ISycnCallback {
    void syncback(boolean isSuccess);
}
