/*
 * Parameterless callback for logout, carrying no result or error value.
 */
package com.dorritro.lms.sdk.listener;

/**
 * 退出登录回调
 */
public interface ILogoutCallback {
    void callback();
}
