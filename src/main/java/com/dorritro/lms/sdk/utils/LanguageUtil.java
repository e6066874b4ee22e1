/*
 * Locale helpers: one maps the default locale to the SDK's language code, and the other reads the
 * system locale from the system resources rather than the app's own configuration.
 */
package com.dorritro.lms.sdk.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * 语言工具
 */
public class LanguageUtil {

    /**
     * 当前语言，写法与 LMS.getLanguage 一致：简体中文为 "CN"，繁体中文为 "HK"，其他为语言代码
     */
    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            // zh_TW, zh_HK, zh_MO or a Hant script give HK. zh_CN, zh_SG or plain zh give CN.
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                    || "Hant".equals(locale.getScript())) {
                return "HK";
            }
            return "CN";
        }
        return locale.getLanguage();
    }

    /**
     * 系统语言（不受应用内语言设置影响）
     */
    public static Locale getSystemLocal() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        // From API 24 the configuration holds a locale list, and its first entry is the preferred
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }
}
