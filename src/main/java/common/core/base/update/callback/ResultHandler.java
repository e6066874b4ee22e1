/*
 * Logs a failed request's code and message as an error under the bcf tag. The parameters come
 * message first and code second.
 */
package common.core.base.update.callback;

import com.dorritro.lms.sdk.network.IResponseCallback;
import com.dorritro.lms.sdk.utils.TLog;

/**
 * 请求失败处理：记录失败的信息，提示由 onFail(Exception) 负责
 */
public final class ResultHandler {

    public static void showFail(IResponseCallback callback, String msg, String code) {
        TLog.e("bcf", "请求失败: code=" + code + ", msg=" + msg);
    }
}
