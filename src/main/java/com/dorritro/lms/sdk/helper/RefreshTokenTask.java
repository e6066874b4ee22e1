/*
 * Keeps at most one token refresh through LMS in flight: start sets the running flag before
 * calling refreshToken, and each of the two callbacks clears it through finish, then logs whether
 * a non-empty token came back or the failure message. The one shared instance is created lazily
 * under the class lock.
 */
package com.dorritro.lms.sdk.helper;

import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.network.IResponseCallback;
import com.dorritro.lms.sdk.utils.TLog;

/**
 * 刷新令牌任务：用保存的 refresh token 换取新令牌，只在已登录时调用
 */
public class RefreshTokenTask {

    private static RefreshTokenTask mInstance;

    private boolean mRunning;

    public static synchronized RefreshTokenTask getInstance() {
        if (mInstance == null) {
            mInstance = new RefreshTokenTask();
        }
        return mInstance;
    }

    /**
     * 开始刷新；上一次刷新未结束时不重复请求
     */
    public synchronized void start() {
        // Check and set share the instance lock with finish, so a callback cannot clear the flag
        // between them.
        if (mRunning) {
            return;
        }
        mRunning = true;
        LMS.getInstance().refreshToken(new IResponseCallback() {
            @Override
            public void onResponse(String token) {
                finish();
                TLog.i("bcf", "刷新token完成: " + (token != null && !token.isEmpty()));
            }

            @Override
            public void onFail(Exception e) {
                finish();
                TLog.e("bcf", "刷新token失败: " + e.getMessage());
            }
        });
    }

    private synchronized void finish() {
        mRunning = false;
    }
}
