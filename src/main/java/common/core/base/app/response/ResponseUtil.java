/*
 * Logs a failed request's code and message as an error under the bcf tag and does nothing else.
 */
package common.core.base.app.response;

import com.dorritro.lms.sdk.network.IResponseCallback;
import com.dorritro.lms.sdk.utils.TLog;

/**
 * 请求失败处理：记录失败的错误码与信息，提示由 onFail(Exception) 负责
 */
public final class ResponseUtil {

    public static void handleFail(IResponseCallback callback, String code, String msg) {
        TLog.e("bcf", "请求失败: code=" + code + ", msg=" + msg);
    }
}
