package update;

import com.google.android.gms.tasks.OnFailureListener;
import com.dorritro.lms.sdk.LMS$29;

/**
 * hint: google检查版本
 */
public final class AppUpdateFailureListener implements OnFailureListener {

    public final LMS$29 lmsCallback;

    public AppUpdateFailureListener(LMS$29 lmsCallback) {
        this.lmsCallback = lmsCallback;
    }

    @Override
    public void onFailure(Exception e) {
        // Failure clears the stored info and marks the version code with -1.
        lmsCallback.this$0.mAppUpdateInfo = null;
        lmsCallback.this$0.mAppInfoBean.setGoogleVerCode(-1L);
    }
}
