/*
 * On a successful update check, stores the AppUpdateInfo and its available version code on the LMS
 * object when the update qualifies.
 */
package update;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.dorritro.lms.sdk.LMS;

/**
 * hint: google检查版本
 */
public final class AppUpdateSuccessListener implements OnSuccessListener {

    public final LMS lmsCallback;

    public AppUpdateSuccessListener(LMS lmsCallback) {
        this.lmsCallback = lmsCallback;
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be an AppUpdateInfo or the cast throws ClassCastException; any
        // availability other than 2 or a disallowed type 1 leaves mAppUpdateInfo and the version
        // code as they were.
        AppUpdateInfo updateInfo = (AppUpdateInfo) result;
        // 满足条件时记录更新信息及其版本号
        if (updateInfo.updateAvailability() == 2 && updateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1))) {
            lmsCallback.mAppUpdateInfo = updateInfo;
            lmsCallback.mAppInfoBean.setGoogleVerCode(lmsCallback.mAppUpdateInfo.availableVersionCode());
        }
    }
}
