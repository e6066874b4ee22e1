/*
 * Holds one pending request in the shared instance. chekPermissions stores the result callback and
 * tip, asks the system only for the permissions not yet granted under request code 100, and calls
 * passPermissions at once when none are missing. onRequestPermissionsResult takes the stored
 * callback and clears it, so each request is reported once.
 */
package com.dorritro.lms.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorritro.lms.sdk.weiget.TToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 *
 * chekPermissions asks for the permissions not yet granted and reports through the given result:
 * passPermissions when all are granted, forbidPermission (after a toast with the given tip) when
 * any is refused. The activity forwards onRequestPermissionsResult here.
 */
public class PermissionsUtils {

    private static final int REQUEST_CODE = 100;

    private static PermissionsUtils mInstance;

    private IPermissionsResult mPermissionsResult;
    private String mTip;

    public static synchronized PermissionsUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsUtils();
        }
        return mInstance;
    }

    public void chekPermissions(Activity activity, String[] permissions, IPermissionsResult permissionsResult, String tip) {
        // Stored before the check because the answer arrives later in onRequestPermissionsResult.
        // Only the latest call's callback and tip are kept.
        mPermissionsResult = permissionsResult;
        mTip = tip;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionsResult.passPermissions();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes, and answers that arrive after the callback was already taken, are
        // ignored.
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        IPermissionsResult result = mPermissionsResult;
        // Cleared before reporting, so a repeated or late answer cannot run the callback twice.
        mPermissionsResult = null;
        // An empty result, as when the request is interrupted, counts as refused and shows no
        // toast.
        if (grantResults.length == 0) {
            result.forbidPermission();
            return;
        }
        // One refusal is enough: with three permissions asked and one denied, the tip is toasted
        // and forbidPermission runs without checking the rest.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                if (mTip != null) {
                    TToast.shortToast(activity, mTip);
                }
                result.forbidPermission();
                return;
            }
        }
        result.passPermissions();
    }

    public interface IPermissionsResult {
        void passPermissions();

        void forbidPermission();
    }
}
