/*
 * App and device facts: the version name and code from the package manager, available memory and
 * external storage formatted as text, and whether the screen is portrait. Failures give an empty
 * string or 0 instead of an exception.
 */
package com.dorritro.lms.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/**
 * 系统信息工具
 */
public class SystemUtil {

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for no extra package details. A failed lookup yields null, which both
            // version getters handle.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 可用内存，如 "1.20 GB"
     */
    public static String getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is in bytes, and formatFileSize turns it into text for the context's locale.
        return Formatter.formatFileSize(context, info.availMem);
    }

    /**
     * 外部存储可用空间，如 "10.5 GB"
     */
    public static String getAvailableExternalStorage(Context context) {
        try {
            // Any failure, such as storage that is not mounted, gives an empty string.
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return Formatter.formatFileSize(context, stat.getAvailableBytes());
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isScreenOriatationPortrait(Context context) {
        // Square or undefined orientations count as not portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
