/*
 * Two-way result callback: onSuccess carries nothing, onFail a numeric code and message.
 */
package com.dorritro.lms.sdk.listener;

/**
 * 结果回调
 */
public interface IResultCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
