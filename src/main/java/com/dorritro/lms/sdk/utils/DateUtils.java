/*
 * Formats epoch milliseconds with a given pattern and US locale symbols, using a new formatter on
 * each call.
 */
package com.dorritro.lms.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
