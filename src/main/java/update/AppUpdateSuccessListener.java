package update;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.dorritro.lms.sdk.LMS$29;

/**
 * hint: google检查版本
 */
public final class AppUpdateSuccessListener implements OnSuccessListener {

    public final LMS$29 lmsCallback;

    public AppUpdateSuccessListener(LMS$29 lmsCallback) {
        this.lmsCallback = lmsCallback;
    }

    @Override
    public final void onSuccess(Object result) {
        AppUpdateInfo updateInfo = (AppUpdateInfo) result;
        // 满足条件时记录更新信息及其版本号
        if (updateInfo.b == 2 && updateInfo.a(AppUpdateOptions.c(1)) != null) {
            lmsCallback.this$0.mAppUpdateInfo = updateInfo;
            lmsCallback.this$0.mAppInfoBean.setGoogleVerCode(lmsCallback.this$0.mAppUpdateInfo.a);
        }
    }
}
