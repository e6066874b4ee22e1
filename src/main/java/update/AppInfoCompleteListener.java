/*
 * Completion listener that ignores the task's result and outcome, serializes the LMS object's
 * mAppInfoBean into mCommonBean.data, logs the whole mCommonBean under the tag bcf and hands it to
 * the optional callback.
 */
package update;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import app.helpers.DensityCalculator;
import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.listener.ICommonCallback;
import com.dorritro.lms.sdk.utils.TLog;

public final class AppInfoCompleteListener implements OnCompleteListener {

    public final LMS lmsCallback;
    public final ICommonCallback callback;
    public AppInfoCompleteListener(LMS lmsCallback, ICommonCallback callback) {
        this.lmsCallback = lmsCallback;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task task) {
        // WriteMapNullValue keeps null-valued fields in the JSON, so empty fields appear as null
        // instead of being dropped.
        lmsCallback.mCommonBean.data = JSON.toJSONString(lmsCallback.mAppInfoBean, SerializerFeature.WriteMapNullValue);
        TLog.i("bcf", DensityCalculator.newBuilderWith("app升级：").append(JSON.toJSONString(lmsCallback.mCommonBean, SerializerFeature.WriteMapNullValue)).toString());
        // A null callback is allowed; the data is still stored and logged.
        if (callback != null) {
            callback.callback(lmsCallback.mCommonBean);
        }

    }
}
