package com.dorritro.lms.sdk;

import android.text.TextUtils;

/**
 * 接口地址
 *
 * Every address is built from BASE_URL, so they are all rebuilt by setBaseUrl. There is no fixed
 * server: LMS.setUrlType passes the stored base URL (null when none is stored, which keeps the
 * default below) and the environment screen passes the one the user picked.
 */
public class UrlConstant {

    /**
     * 默认服务器地址
     */
    public static final String DEFAULT_BASE_URL = "https://api.service.example/";

    public static String BASE_URL = DEFAULT_BASE_URL;

    // 认证
    public static String URL_LOGIN;
    public static String URL_REFRESH_TOKEN;

    // 用户
    public static String URL_REGISTER;
    public static String URL_SEND_VERCODE;
    public static String URL_FORGET_PASS;
    public static String URL_RESET_PASS;
    public static String URL_GET_USERINFO;
    public static String URL_SET_USERINFO;
    public static String URL_DELETE_USER;
    public static String BIND_URL;
    public static String URL_GET_GRAPHICAL_CODE;
    public static String URL_CHECK_GRAPHICAL_CODE;

    // 文件
    public static String URL_UPLOAD_FILE;
    public static String URL_UPLOAD_LOG_FILE;

    // 应用
    public static String URL_APP_VERSION_UPDATE;
    public static String URL_USER_STATEMENT;

    // 设备、车辆、地区
    public static String URL_GET_USER_DEVICE;
    public static String URL_WAIT_TRANSFER_DEVICE;
    public static String GET_USER_CAR_URL;
    public static String URL_QUERY_AREA_LIST;
    public static String URL_QUERY_COUNTRY_LIST;
    public static String URL_TRANSFER_DEVICE_CODE;
    public static String URL_TRANSFER_DEVICE;
    public static String URL_RECEIVE_TRANSFER_DEVICE;
    public static String URL_REJECT_TRANSFER_DEVICE;
    public static String URL_BIND_DEVICE;
    public static String URL_UNBIND_DEVICE;

    static {
        setBaseUrl(null, false);
    }

    /**
     * 设置服务器地址并重新生成所有接口地址
     *
     * @param baseUrl        服务器地址，为空时使用默认地址；缺少结尾的 "/" 时补上
     * @param isOtherProject true 时登录使用账号密码表单接口
     */
    public static void setBaseUrl(String baseUrl, boolean isOtherProject) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = DEFAULT_BASE_URL;
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        BASE_URL = baseUrl;

        String auth = BASE_URL + "lenkor-app-auth/";
        String user = BASE_URL + "lenkor-app-user/api/v1/user/";
        String device = BASE_URL + "lenkor-app-user/api/v1/device/";

        URL_LOGIN = isOtherProject ? auth + "oauth/account/login" : auth + "oauth/token";
        URL_REFRESH_TOKEN = auth + "oauth/refresh";

        URL_REGISTER = user + "register";
        URL_SEND_VERCODE = user + "verificationCode";
        URL_FORGET_PASS = user + "forgetPassword";
        URL_RESET_PASS = user + "resetPassword";
        URL_GET_USERINFO = user + "info";
        URL_SET_USERINFO = user + "updateInfo";
        URL_DELETE_USER = user + "delete";
        BIND_URL = user + "bind";
        URL_GET_GRAPHICAL_CODE = user + "graphicalCode";
        URL_CHECK_GRAPHICAL_CODE = user + "checkGraphicalCode";

        URL_UPLOAD_FILE = BASE_URL + "lenkor-app-user/api/v1/file/upload";
        URL_UPLOAD_LOG_FILE = BASE_URL + "lenkor-app-user/api/v1/file/uploadLog";

        URL_APP_VERSION_UPDATE = BASE_URL + "api/v1/app/version/latest";
        URL_USER_STATEMENT = BASE_URL + "api/v1/app/statement/pageUrl";

        URL_GET_USER_DEVICE = device + "list";
        URL_WAIT_TRANSFER_DEVICE = device + "waitTransferList";
        GET_USER_CAR_URL = BASE_URL + "lenkor-app-user/api/v1/car/list";
        URL_QUERY_AREA_LIST = BASE_URL + "lenkor-app-user/api/v1/area/list";
        URL_QUERY_COUNTRY_LIST = BASE_URL + "lenkor-app-user/api/v1/country/list";
        URL_TRANSFER_DEVICE_CODE = device + "transferCode";
        URL_TRANSFER_DEVICE = device + "transfer";
        URL_RECEIVE_TRANSFER_DEVICE = device + "receiveTransfer";
        URL_REJECT_TRANSFER_DEVICE = device + "rejectTransfer";
        URL_BIND_DEVICE = device + "bind";
        URL_UNBIND_DEVICE = device + "unbind";
    }
}
