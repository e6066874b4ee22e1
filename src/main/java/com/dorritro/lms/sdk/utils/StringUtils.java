package com.dorritro.lms.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 错误码对应的提示文字
     */
    public static String getResString(Context context, int code) {
        return getResString(context, String.valueOf(code));
    }

    /**
     * 错误码对应的提示文字
     *
     * The string resource is named "http_code" + code, a negative code written with "_z" in place
     * of "-" (http_code401, http_code_z996), and a non-numeric code with "_" (http_code_default).
     * An unknown code gives the text of http_code_default, and the code itself when that is
     * missing too.
     */
    public static String getResString(Context context, String code) {
        if (context == null || code == null) {
            return code;
        }
        String name;
        if (code.matches("-?\\d+")) {
            name = "http_code" + code.replace("-", "_z");
        } else {
            name = "http_code_" + code;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier("http_code_default", "string", context.getPackageName());
        }
        return id == 0 ? code : context.getString(id);
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 注册密码：数字、大写字母、小写字母、特殊字符中至少两类，长度 8~30
     */
    public static boolean isRegisterPassword(String password) {
        if (TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 30) {
            return false;
        }
        int level = 0;
        if (Pattern.compile(".*\\d+.*").matcher(password).matches()) level++;
        if (Pattern.compile(".*[A-Z]+.*").matcher(password).matches()) level++;
        if (Pattern.compile(".*[a-z]+.*").matcher(password).matches()) level++;
        if (Pattern.compile(".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*").matcher(password).matches()) level++;
        return level >= 2;
    }

    /**
     * http:// 或 https:// 开头的有效地址
     */
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return (lower.startsWith("http://") || lower.startsWith("https://"))
                && Patterns.WEB_URL.matcher(url).matches();
    }
}
