/*
 * Shows short toasts from a string resource or a text. No Toast is kept, so each call makes a new
 * one.
 */
package com.dorritro.lms.sdk.weiget;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示
 */
public class TToast {

    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
