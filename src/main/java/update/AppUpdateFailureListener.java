/*
 * On a failed update check, clears the LMS object's mAppUpdateInfo and sets the Google version
 * code in mAppInfoBean to -1, replacing any earlier result.
 */
package update;

import com.google.android.gms.tasks.OnFailureListener;
import com.dorritro.lms.sdk.LMS;

/**
 * hint: google检查版本
 */
public final class AppUpdateFailureListener implements OnFailureListener {

    public final LMS lmsCallback;

    public AppUpdateFailureListener(LMS lmsCallback) {
        this.lmsCallback = lmsCallback;
    }

    @Override
    public void onFailure(Exception e) {
        lmsCallback.mAppUpdateInfo = null;
        lmsCallback.mAppInfoBean.setGoogleVerCode(-1L);
    }
}
