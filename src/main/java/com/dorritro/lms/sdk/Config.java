package com.dorritro.lms.sdk;

/**
 * SDK配置常量
 */
public class Config {

    /**
     * Request signing key and secret. They are static so LMS.setAppKey / setAppSecret change
     * every later request; the values here are placeholders until the app sets its own.
     */
    public static String APP_KEY = "YOUR_APP_KEY";
    public static String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * 客户端类型与来源，放在请求头 clientType / from-source 中
     */
    public static final String CLIENT_TYPE = "android";
    public static final String SOURCE_TYPE = "app";

    /**
     * Token for anonymous calls, sent as "Basic " + this: the Base64 form of the placeholder
     * client credentials "app:app".
     */
    public static final String DEFAULT_AUTH_TOKEN = "YXBwOmFwcA==";

    /**
     * 用户令牌临近过期时自动刷新后再发请求
     */
    public static boolean AUTO_LOGIN = true;

    /**
     * 本地存储的键
     */
    public static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    public static final String KEY_PRODUCT_TYPE = "KEY_PRODUCT_TYPE";
    public static final String KEY_STATEMENT_TYPE = "KEY_STATEMENT_TYPE";
    public static final String KEY_REMEMBER_PASSWORD = "KEY_REMEMBER_PASSWORD";

    /**
     * OAuth 登录参数
     */
    public static final String VALUE_GRANT_TYPE_PWD = "password";
    public static final String VALUE_SCOPE = "server";

    /**
     * 账户名：当前登录用户的令牌账户，以及保存历史用户的管理账户
     */
    public static final String KEY_DEFAULT_ACCOUNT_NAME = "lms_default_account";
    public static final String KEY_MANAGER_ACCOUNT_NAME = "lms_manager_account";

    /**
     * 登录、退出的本地广播
     */
    public static final String ACTION_BROADCAST_LOGIN = "com.dorritro.lms.sdk.ACTION_LOGIN";
    public static final String ACTION_BROADCAST_LOGOFF = "com.dorritro.lms.sdk.ACTION_LOGOFF";
}
