/*
 * Serves as the app's single entry point to a remote account service, held as one process-wide
 * instance. Configuration setters write to preferences or Config statics, and init must run first
 * because nearly every method uses mContext or mAccountManagerHelper. Login, token refresh,
 * profile, device and password calls each build request parameters, post them through HTTP and
 * report back through a caller callback, usually as a CommonBean filled from the response. Login
 * state, tokens, the cached profile and the saved-user history live in account data behind
 * AccountManagerHelper, and login and logoff are announced by local broadcasts. Pending login,
 * logout, register and sync callbacks are kept in fields and each fires at most once before being
 * cleared. The update check pairs a server version record with the Play in-app update API, and
 * startUpdateApp acts on the result.
 */
package com.dorritro.lms.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import update.AppInfoCompleteListener;
import update.AppUpdateFailureListener;
import update.AppUpdateSuccessListener;
import update.HistoryUserComparator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.dorritro.lms.sdk.activity.LmsEnvConfigureActivity;
import com.dorritro.lms.sdk.activity.LmsLoginActivity;
import com.dorritro.lms.sdk.activity.LmsLoginDialogActivity;
import com.dorritro.lms.sdk.activity.LmsModifyNameActivity;
import com.dorritro.lms.sdk.activity.LmsModifyPassActivity;
import com.dorritro.lms.sdk.activity.LmsUserInfoActivity;
import com.dorritro.lms.sdk.activity.info.LmsInfoActivity;
import com.dorritro.lms.sdk.bean.AppInfoBean;
import com.dorritro.lms.sdk.bean.CommonBean;
import com.dorritro.lms.sdk.bean.DeviceBean;
import com.dorritro.lms.sdk.bean.HistoryUserBean;
import com.dorritro.lms.sdk.bean.LogFileParamsBean;
import com.dorritro.lms.sdk.bean.LoginBean;
import com.dorritro.lms.sdk.bean.MobileInfoBean;
import com.dorritro.lms.sdk.bean.PersonInfoBean;
import com.dorritro.lms.sdk.bean.RegisterBean;
import com.dorritro.lms.sdk.bean.UserInfoBean;
import com.dorritro.lms.sdk.bean.VehicleBean;
import com.dorritro.lms.sdk.encryption.Encryption;
import com.dorritro.lms.sdk.helper.AccountManagerHelper;
import com.dorritro.lms.sdk.helper.RefreshTokenTask;
import com.dorritro.lms.sdk.listener.ICommonCallback;
import com.dorritro.lms.sdk.listener.ILoginCallback;
import com.dorritro.lms.sdk.listener.ILogoutCallback;
import com.dorritro.lms.sdk.listener.IPersonCallback;
import com.dorritro.lms.sdk.listener.IRegisterCallback;
import com.dorritro.lms.sdk.listener.ISycnCallback;
import com.dorritro.lms.sdk.listener.IUserCallback;
import com.dorritro.lms.sdk.network.HTTP;
import com.dorritro.lms.sdk.network.IResponseCallback;
import com.dorritro.lms.sdk.network.ResponseBean;
import com.dorritro.lms.sdk.utils.AesHelper;
import com.dorritro.lms.sdk.utils.DateUtils;
import com.dorritro.lms.sdk.utils.ImageUtil;
import com.dorritro.lms.sdk.utils.LanguageUtil;
import com.dorritro.lms.sdk.utils.NetworkUtil;
import com.dorritro.lms.sdk.utils.ParamsUtil;
import com.dorritro.lms.sdk.utils.SPUtils;
import com.dorritro.lms.sdk.utils.SystemUtil;
import com.dorritro.lms.sdk.utils.TLog;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * LMS SDK工具类
 */
public class LMS {

    /**
     * Assigned only in init. Every login check, account read and account write goes through it, so
     * calling those methods before init throws a NullPointerException.
     */
    private AccountManagerHelper mAccountManagerHelper;

    /**
     * Static application context set in init and used for preferences, local broadcasts, string
     * resources, network checks and starting the SDK's screens.
     */
    public static Context mContext;

    /**
     * Lazily created by getInstance. The fluent setters return this same object so calls can be
     * chained.
     */
    private static LMS mInstance;
    /**
     * Request methods assign a new bean here at the start, and keep it in a local of the same name,
     * so each callback fills in its own request's bean. The app-update completion listener reads it here.
     */
    public CommonBean mCommonBean = null;
    /**
     * Chosen by setUrlType and passed on to UrlConstant. When true, login sends body parameters
     * instead of query parameters, and register sends the account under "account" instead of
     * "email".
     */
    private boolean mIsOtherProject;
    /**
     * Reported when a request fails in transport, or when the login response cannot be parsed as
     * JSON.
     */
    public static final int ERROR = -1000;
    /**
     * Reported for local precondition failures such as a null argument, an empty password or no
     * network connection, before any request is sent.
     */
    public static final int FAIL = -1;
    /**
     * Compared with the server's "code" field to decide whether a response carries usable data.
     */
    public static final int SUCCESS = 2000;
    /**
     * Set locally when a method is called while logged out. In syncUserInfo a server code equal to
     * this value triggers logout.
     */
    public static final int INVALID = 401;
    /**
     * Set by activityLogin and dialogLogin, and consumed once through loginCallback(LoginBean).
     */
    private ILoginCallback mILoginCallback;
    /**
     * Set by setLogoutCallback and consumed once by logoutCallback, which logout always calls.
     */
    private ILogoutCallback mILogoutCallback;
    /**
     * Set by activityRegister and consumed once through registerCallback(RegisterBean).
     */
    private IRegisterCallback mIRegisterCallback;
    /**
     * Pending profile-sync listener. The login screens set it, and login sets it when a non-null
     * one is passed. syncCallback fires it once with true or false and then clears it.
     */
    private ISycnCallback mISycnCallback;
    /**
     * Copied onto the profile in syncUserInfo, so a local avatar path set before a sync survives
     * the server copy replacing the cache.
     */
    private String mLocalHeadPath;
    /**
     * Defaults to portrait. This class only stores and returns it.
     */
    private int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Filled by checkAppUpdate when the server answers 2000. startUpdateApp does nothing while it
     * is null.
     */
    public AppInfoBean mAppInfoBean;

    /**
     * Creates the instance on first call. Every later call returns the same object, whether or not
     * init has run.
     */
    public static LMS getInstance() {
        if (mInstance == null) {
            mInstance = new LMS();
        }
        return mInstance;
    }

    /**
     * 初始化SDK
     */
    public LMS init(Application application) {
        x.Ext.init(application);
        // Holds the application context, not the caller's, so the static reference can be used
        // later to start activities and read preferences without a context argument.
        mContext = application.getApplicationContext();
        mAccountManagerHelper = AccountManagerHelper.getInstance(mContext);
        // Resets the project flag to false and pushes the stored base URL into UrlConstant.
        // Calling setUrlType(true) after init overrides this.
        setUrlType(false);
        return mInstance;
    }

    public AccountManagerHelper getAccountManagerHelper() {
        return mAccountManagerHelper;
    }

    /**
     * Maps the stored language code for the server. For example, "zh_CN" or "zh-CN" becomes "CN",
     * "zh-TW" becomes "HK", and "en" passes through unchanged. With nothing stored, LanguageUtil's
     * current language is returned without this mapping.
     */
    public String getLanguage() {
        String language = (String) SPUtils.getInstance(mContext).get(Config.KEY_LANGUAGE);
        if (TextUtils.isEmpty(language)) {
            return LanguageUtil.getCurrentLanguage();
        } else {
            if (TextUtils.equals(language, "zh-CN") || TextUtils.equals(language, "zh_CN")) {
                return "CN";
            } else if (TextUtils.equals(language, "zh-TW") || TextUtils.equals(language, "zh_TW")) {
                return "HK";
            }
            return language;
        }
    }
    public LMS setLanguage(String lang) {
        // An empty argument stores the current system-derived language instead, so getLanguage
        // afterwards returns a stored value rather than falling back each time.
        if (TextUtils.isEmpty(lang)) {
            lang = LanguageUtil.getCurrentLanguage();
        }
        SPUtils.getInstance(mContext).put(Config.KEY_LANGUAGE, lang);
        return mInstance;
    }

    public void initGreendao() {
        // Delegates to the overload below, which takes no action, so neither call has any effect.
        initGreendao(true);
    }

    /**
     * 保留接口，不执行任何操作
     */
    public void initGreendao(boolean isOpenLog) {
    }

    /**
     * 设置日志开关
     *
     * @param isDebug true：debug模式；false：非debug模式
     */
    public LMS setEnabledLog(boolean isDebug) {
        // Sets a static flag on TLog, so the switch applies to all logging that goes through TLog,
        // not just this class.
        TLog.isDebug = isDebug;
        return mInstance;
    }


    /**
     * 设置AppKey，为空时不修改
     *
     * @param appKey AppKey
     */
    public LMS setAppKey(String appKey) {
        // An empty or null key leaves the previous Config value in place, so this setter cannot
        // clear it.
        if (!TextUtils.isEmpty(appKey)) {
            Config.APP_KEY = appKey;
        }
        return mInstance;
    }

    /**
     * 设置AppSecret，为空时不修改
     *
     * @param appSecret AppSecret
     */
    public LMS setAppSecret(String appSecret) {
        // Same rule as setAppKey: only a non-empty secret overwrites Config.APP_SECRET.
        if (!TextUtils.isEmpty(appSecret)) {
            Config.APP_SECRET = appSecret;
        }
        return mInstance;
    }

    public LMS setProductType(String productType) {
        // Read back by getProductType, which getStatement sends as appName and checkAppUpdate
        // sends as productType.
        SPUtils.getInstance(mContext).put(Config.KEY_PRODUCT_TYPE, productType);
        return mInstance;
    }

    public LMS setStatementType(String statementType) {
        // Stored under Config.KEY_STATEMENT_TYPE. Nothing in this class reads it back.
        SPUtils.getInstance(mContext).put(Config.KEY_STATEMENT_TYPE, statementType);
        return mInstance;
    }

    public LMS setUrlType(boolean isOtherProject) {
        mIsOtherProject = isOtherProject;
        // Reads the persisted base URL. When it equals the first fixed value, both the preference
        // and the local variable are replaced by the second before UrlConstant is updated, so the
        // rewrite persists across launches. Any other value, including null, is passed through as
        // stored.
        String baseUrl = (String) SPUtils.getInstance(mContext).get("KEY_BASE_URL");
        if (TextUtils.equals(baseUrl, "https://api.legacy-service.example/")) {
            SPUtils.getInstance(mContext).put("KEY_BASE_URL", "https://api.main-service.example/");
            baseUrl = "https://api.main-service.example/";
        }
        UrlConstant.setBaseUrl(baseUrl, isOtherProject);
        return mInstance;
    }

    public boolean isOtherProject() {
        return mIsOtherProject;
    }

    /**
     * 设置横竖屏状态
     *
     * @param screenOrientation 屏幕状态
     */
    public LMS setScreenOrientation(int screenOrientation) {
        // Only stored here. getScreenOrientation returns it for whatever screens read it.
        mScreenOrientation = screenOrientation;
        return mInstance;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    /**
     * 登录
     *
     * @param account       用户名
     * @param pass          密码
     * @param loginCallback 登录回调
     */
    public void login(String account, String pass, ILoginCallback loginCallback) {
        // Defaults isSyncUserInfo to true, so a successful login also refreshes the cached
        // profile.
        login(account, pass, true, loginCallback);
    }

    /**
     * 登录
     *
     * @param account       用户名
     * @param pass          密码
     * @param loginCallback 登录回调
     */
    public void login(final String account, final String pass, boolean isSyncUserInfo,
                      final ILoginCallback loginCallback) {
        // Passes a null sync listener, which leaves any pending one from activityLogin or
        // dialogLogin in place.
        login(account, pass, isSyncUserInfo, loginCallback, null);
    }

    public void login(final String account, final String pass, boolean isSyncUserInfo,
                      final ILoginCallback loginCallback, ISycnCallback iSycnCallback) {
        // One bean serves every outcome of this login attempt and is passed to loginCallback
        // exactly once per path taken.
        final LoginBean loginBean = new LoginBean();
        // Empty input is rejected before any request is sent. The callback is invoked directly
        // here without a null check, so callers must supply one.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pass)) {
            loginBean.setResult(false);
            loginBean.setData("用户名和密码不能为空");
            loginCallback.callback(loginBean);
        } else {
            // Only a non-null listener replaces the pending one, so a null here keeps one
            // registered earlier by a login screen.
            if (iSycnCallback != null) {
                mISycnCallback = iSycnCallback;
            }
            RequestParams params = new RequestParams();
            // The two URL modes expect different request shapes. One takes body fields; the other
            // takes query-string fields plus a grant type and scope.
            if (mIsOtherProject) {
                params.addBodyParameter("account", account);
                // If pass equals the stored PASS value (which login saves through
                // Encryption.encodeKey), it is run through Encryption.decodeKey first. This lets a
                // re-login with the saved credential send the same plain value as typed input. The
                // value is then AES-encrypted and URL-encoded with the params charset.
                params.addBodyParameter("password", ParamsUtil.encode(AesHelper.encryptPass(
                        TextUtils.equals(getLoginPass(), pass) ?
                                Encryption.decodeKey(pass) : pass), params.getCharset()));
            } else {
                params.addQueryStringParameter(mIsOtherProject ? "account" : "username", account);
                params.addQueryStringParameter("password", ParamsUtil.encode(AesHelper.encryptPass(
                        TextUtils.equals(getLoginPass(), pass) ?
                                Encryption.decodeKey(pass) : pass), params.getCharset()));
                // Grant type and scope come from Config constants. refreshToken sends its own
                // grant type and scope.
                params.addQueryStringParameter("grant_type", Config.VALUE_GRANT_TYPE_PWD);
                params.addQueryStringParameter("scope", Config.VALUE_SCOPE);
            }
            HTTP.getInstance().post(UrlConstant.URL_LOGIN, false, params, new IResponseCallback() {
                @Override
                public void onResponse(String s) {
                    TLog.i("bcf", "登录结果: ***");
                    try {
                        // A body that is not valid JSON raises JSONException and lands in the
                        // catch below, which reports ERROR and logs out.
                        JSONObject json = JSON.parseObject(s);
                        // The raw response text is stored as the bean's data on every parsed
                        // response, including success.
                        loginBean.setData(s);
                        String token = json.getString("access_token");
                        // Success is decided by the presence of access_token, not by a code field.
                        // Any response without a token goes to the failure branch.
                        if (!TextUtils.isEmpty(token)) {
                            loginBean.setCode(SUCCESS);
                            SPUtils.getInstance(mContext).put("EMAIL", account);
                            // Keeps PASS encoded exactly once. If the caller passed the stored
                            // encoded value, it is kept as is; otherwise the plain password is
                            // encoded. Stored history gets the same form.
                            String mPass = TextUtils.equals(getLoginPass(), pass) ? pass : Encryption.encodeKey(pass);
                            saveHistoryUsers(account, mPass);
                            // These keys are what later reads expect: getLoginName reads EMAIL,
                            // getLoginPass reads PASS, getToken reads TOKEN, refreshToken reads
                            // REFRESH_TOKE, and getMobileInfo reads USER_ID.
                            Bundle data = new Bundle();
                            data.putString("EMAIL", account);
                            data.putString("TOKEN", token);
                            data.putString("PASS", mPass);
                            data.putString("TOKEN_TYPE", json.getString("token_type"));
                            data.putString("REFRESH_TOKE", json.getString("refresh_token"));
                            // Numeric fields are stored as strings. fastjson's getLongValue and
                            // getIntValue yield 0 for a missing key, so an absent expires_in is
                            // stored as "0".
                            data.putString("TOKEN_EXPIRES", json.getLongValue("expires_in") + "");
                            data.putString("SCOPE", json.getString("scope"));
                            data.putString("LICENSE", json.getString("license"));
                            data.putString("USER_ID", json.getIntValue("user_id") + "");
                            data.putString("LOGIN_TIME", System.currentTimeMillis() + "");
                            // user_info may arrive as a JSONObject, a plain Map, a JSON string or
                            // some other object. Each shape is turned into a JSONObject so that
                            // dorritroId can be read below. userObject is only read inside the sync
                            // branch.
                            Object object = json.get("user_info");
                            JSONObject userObject = null;
                            if (object instanceof JSONObject) {
                                userObject = (JSONObject) object;
                            } else if (object instanceof Map) {
                                userObject = new JSONObject((Map) object);
                            } else if (object instanceof String) {
                                userObject = JSON.parseObject((String) object);
                            } else {
                                userObject = (JSONObject) JSON.toJSON(object);
                            }

                            // The same bundle is written under two account names: one named by the
                            // user's account with the password passed to login, and one under the
                            // fixed default name with an empty password. Both writes must succeed
                            // for the profile sync below to run.
                            boolean isSuccess1 = mAccountManagerHelper.addAccountExplicitly(data, account, pass);
                            boolean isSuccess2 = mAccountManagerHelper.addAccountExplicitly(data,
                                    Config.KEY_DEFAULT_ACCOUNT_NAME, "");

                            // Before the full profile fetch, dorritroId from the login response is
                            // patched onto the cached profile. updatePersonData can already fire
                            // the pending sync callback with true at this point, before
                            // syncUserInfo's own response arrives.
                            if (isSuccess1 && isSuccess2 && isSyncUserInfo) {
                                TLog.w("bcf", "写入当前登录用户TOKEN：" + getLoginName());
                                PersonInfoBean personInfoBean = getLocalUserInfo();
                                if (personInfoBean != null && userObject != null) {
                                    personInfoBean.dorritroId = userObject.getString("dorritroId");
                                    updatePersonData(personInfoBean);
                                }
                                // Runs even when no cached profile existed to patch. A sync
                                // listener that already fired during updatePersonData has been
                                // cleared, so it is not called a second time.
                                syncUserInfo();
                            }

                            // Sent on every token success, even when the account writes fail or
                            // the sync is skipped.
                            Intent intent = new Intent(Config.ACTION_BROADCAST_LOGIN);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        } else {
                            // The server's code and msg replace the raw text in the bean. logout
                            // then removes stored accounts, fires the pending logout callback and
                            // broadcasts logoff.
                            loginBean.setCode(json.getIntValue("code"));
                            loginBean.setData(json.getString("msg"));
                            logout();
                        }
                    } catch (JSONException e) {
                        // A parse failure is treated like a rejected login: the bean gets ERROR
                        // and the stored session is cleared.
                        loginBean.setCode(ERROR);
                        logout();
                        e.printStackTrace();
                    }
                    // Reached after every onResponse branch, so the caller hears exactly once per
                    // parsed or unparsable response.
                    if (loginCallback != null) {
                        loginCallback.callback(loginBean);
                    }
                }

                @Override
                public void onFail(Exception ex) {
                    TLog.e("bcf", "登录失败: " + ex.getMessage());
                    // A transport failure reports ERROR but does not log out, so any previously
                    // stored session stays intact.
                    loginBean.setCode(ERROR);
                    if (loginCallback != null) {
                        loginCallback.callback(loginBean);
                    }
                }

                @Override
                public void onFail(String url, String msg) {
                    TLog.e("bcf", "登录失败: " + url);
                    // msg is parsed as an integer code. A non-numeric msg throws
                    // NumberFormatException here, before the callback runs or logout is reached.
                    loginBean.setCode(Integer.parseInt(msg));
                    if (loginCallback != null) {
                        loginCallback.callback(loginBean);
                    }
                    // Unlike onFail(Exception), this failure also clears the stored session, and
                    // it does so after the caller has been notified.
                    logout();
                }
            });
        }
    }

    public void saveHistoryUsers(String account, String pass) {
        // The merged history JSON is written into the manager account's data. The result is only
        // logged, and callers get no success flag.
        Bundle data = new Bundle();
        data.putString("HISTORY_USER_INFO", getHistoryUserJson(account, pass));
        boolean success = mAccountManagerHelper.addAccountExplicitly(data, Config.KEY_MANAGER_ACCOUNT_NAME, "");
        if (success) {
            TLog.i("bcf", "保存历史用户数据成功：" + data.getString("HISTORY_USER_INFO"));
        } else {
            TLog.i("bcf", "保存历史用户数据失败");
        }
    }

    /**
     * Merges the stored history, the currently logged-in users and the new entry into one JSON
     * list. An empty account returns the stored JSON unchanged without adding anything.
     */
    private String getHistoryUserJson(String account, String pass) {
        String historyUserJson = mAccountManagerHelper.getAccountDataByKey(Config.KEY_MANAGER_ACCOUNT_NAME,
                "HISTORY_USER_INFO");
        if (TextUtils.isEmpty(account)) {
            return historyUserJson;
        }
        List<HistoryUserBean> historyUsers = new ArrayList<>();
        if (!TextUtils.isEmpty(historyUserJson)) {
            // Stored JSON comes first, so the stored entries are offered to the TreeSet before the
            // others.
            historyUsers.addAll(JSON.parseArray(historyUserJson, HistoryUserBean.class));
        }
        List<HistoryUserBean> loggedUsers = mAccountManagerHelper.getLoggedUsers(); // 多账号登录
        historyUsers.addAll(loggedUsers);
        HistoryUserBean user = new HistoryUserBean(account, pass);
        historyUsers.add(user);
        // TreeSet.add does not replace an element the comparator ranks equal. For example, if the
        // stored history already holds an entry equal to the new one, the stored entry is kept and
        // the new password is discarded. Entries also come out in comparator order.
        Set<HistoryUserBean> historyUserSet = new TreeSet<>(HistoryUserComparator.INSTANCE);
        historyUserSet.addAll(historyUsers);
        List<HistoryUserBean> historyUserList = new ArrayList<>(historyUserSet);
        // WriteMapNullValue keeps null fields in the output, so every entry serializes with the
        // same set of keys.
        return JSON.toJSONString(historyUserList, SerializerFeature.WriteMapNullValue);
    }

    /**
     * Fires the pending sync listener at most once. The field is cleared even when it was null, so
     * later calls before a new registration do nothing.
     */
    public void syncCallback(boolean result) {
        if (mISycnCallback != null) {
            mISycnCallback.syncback(result);
        }
        mISycnCallback = null;
    }

    /**
     * 获取登录页面
     */
    public void activityLogin() {
        activityLogin(null, null);
    }

    public void activityLogin(ILoginCallback iLoginCallback) {
        activityLogin(iLoginCallback, null);
    }

    /**
     * 获取登录页面
     *
     * @param iLoginCallback 登录回调，登录后/注册等相关操作成功后
     */
    public void activityLogin(ILoginCallback iLoginCallback, ISycnCallback iSycnCallback) {
        // Replaces both pending listeners, including with null, so a listener registered earlier
        // is dropped. The screen is opened with mode 0, and registration uses mode 1.
        mILoginCallback = iLoginCallback;
        mISycnCallback = iSycnCallback;
        LmsLoginActivity.startActivity(mContext, 0);
    }

    /**
     * 获取登录页面
     */
    public void dialogLogin() {
        dialogLogin(null, null);
    }

    public void dialogLogin(ILoginCallback iLoginCallback) {
        dialogLogin(iLoginCallback, null);
    }

    /**
     * 获取登录页面
     *
     * @param iLoginCallback 登录回调，登录后/注册等相关操作成功后
     */
    public void dialogLogin(ILoginCallback iLoginCallback, ISycnCallback iSycnCallback) {
        // Same rules as activityLogin, but opens the dialog-style login screen.
        mILoginCallback = iLoginCallback;
        mISycnCallback = iSycnCallback;
        LmsLoginDialogActivity.startActivity(mContext, 0);
    }

    /**
     * 获取注册页面
     */
    public void activityRegister(final IRegisterCallback iRegisterCallback) {
        // Opens the same login activity as activityLogin, in mode 1. The listener is consumed
        // through registerCallback.
        mIRegisterCallback = iRegisterCallback;
        LmsLoginActivity.startActivity(mContext, 1);
    }

    /**
     * 获取用户信息页面
     */
    public void activityUserInfo() {
        // Screens that need an account open the login screen when logged out. The no-argument
        // activityLogin used for this clears any pending login and sync listeners.
        if (isLogin()) {
            LmsUserInfoActivity.startActivity(mContext);
        } else {
            activityLogin();
        }
    }

    /**
     * 获取用户信息页面
     *
     * @param iLogoutCallback 未使用
     */
    public void activityUserInfo(final ILogoutCallback iLogoutCallback) {
        // The logout listener argument is ignored. Use setLogoutCallback to register one.
        activityUserInfo();
    }

    /**
     * 获取信息页面
     */
    public void activityInfo() {
        // Passes empty strings instead of the values stored by setLibJson and setOtherJson.
        LmsInfoActivity.startActivity(mContext, "", "");
    }

    /**
     * Stored only for the two-argument activityInfo, which sets it and passes it on at once.
     */
    public void setLibJson(String libJson) {
        mLibJson = libJson;
    }

    private String mLibJson;

    /**
     * Same as setLibJson, for the second JSON value passed to the info screen.
     */
    public void setOtherJson(String otherJson) {
        mOtherJson = otherJson;
    }

    private String mOtherJson;

    /**
     * 获取信息页面
     */
    public void activityInfo(String libJson, String otherJson) {
        // The fields are overwritten before the screen starts, so the stored values always match
        // the last opened info screen.
        setLibJson(libJson);
        setOtherJson(otherJson);
        LmsInfoActivity.startActivity(mContext, mLibJson, mOtherJson);
    }

    /**
     * 修改用户名页面
     */
    public void activityModifyName() {
        if (isLogin()) {
            LmsModifyNameActivity.startActivity(mContext);
        } else {
            activityLogin();
        }
    }

    /**
     * 修改密码页面
     */
    public void activityModifyPass() {
        if (isLogin()) {
            LmsModifyPassActivity.startActivity(mContext);
        } else {
            activityLogin();
        }
    }

    /**
     * 获取环境设置页面
     */
    public void activityEnv() {
        LmsEnvConfigureActivity.startActivity(mContext);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Both the default account and the manager account are removed. The logout listener fires
        // before the logoff broadcast is sent.
        mAccountManagerHelper.removeAccount(Config.KEY_DEFAULT_ACCOUNT_NAME,
                Config.KEY_MANAGER_ACCOUNT_NAME);
        logoutCallback();
        Intent intent = new Intent(Config.ACTION_BROADCAST_LOGOFF);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public String getLoginName() {
        // Reads the EMAIL value written at login. PASS below is read the same way, while TOKEN is
        // read with the flag false.
        return mAccountManagerHelper.getAccountDataByKey("EMAIL", true);
    }

    public String getLoginPass() {
        return mAccountManagerHelper.getAccountDataByKey("PASS", true);
    }

    public String getToken() {
        return mAccountManagerHelper.getAccountDataByKey("TOKEN", false);
    }

    public void refreshToken() {
        // Does nothing while logged out. Otherwise the shared RefreshTokenTask handles the
        // refresh.
        if (!isLogin()) {
            return;
        }
        RefreshTokenTask.getInstance().start();
    }

    /**
     * Exchanges the stored refresh token for a new access token and overwrites the token fields.
     * The callback always receives a string through onResponse, never onFail: the new token, or
     * null when logged out, when the JSON fails to parse or when the request fails.
     */
    public void refreshToken(final IResponseCallback iResponseCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            // INVALID is set on the bean, but the caller only receives null, so the bean is not
            // visible to the caller.
            mCommonBean.setCode(INVALID);
            if (iResponseCallback != null) {
                iResponseCallback.onResponse(null);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("refresh_token", mAccountManagerHelper.getAccountDataByKey(
                "REFRESH_TOKE", false));
        params.addQueryStringParameter("grant_type", "refresh_token");
        params.addQueryStringParameter("scope", "server");
        HTTP.getInstance().post(UrlConstant.URL_REFRESH_TOKEN, false, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.i("bcf", "刷新token: ***");
                try {
                    JSONObject json = JSON.parseObject(s);
                    String token = json.getString("access_token");
                    // Stored values change only when a token is present. A response without a
                    // token still forwards that null or empty value to the callback.
                    if (!TextUtils.isEmpty(token)) {
                        mAccountManagerHelper.setAccountDataByKey("TOKEN", token, false);
                        mAccountManagerHelper.setAccountDataByKey("TOKEN_TYPE", json.getString("token_type"), false);
                        mAccountManagerHelper.setAccountDataByKey("REFRESH_TOKE", json.getString("refresh_token"), false);
                        mAccountManagerHelper.setAccountDataByKey("TOKEN_EXPIRES", json.getLongValue("expires_in") + "", false);
                        mAccountManagerHelper.setAccountDataByKey("SCOPE", json.getString("scope"), false);
                        mAccountManagerHelper.setAccountDataByKey("LICENSE", json.getString("license"), false);
                        // Read here with getLongValue, while login reads user_id with getIntValue.
                        // Both are stored as decimal strings.
                        mAccountManagerHelper.setAccountDataByKey("USER_ID", json.getLongValue("user_id") + "", false);
                    }
                    if (iResponseCallback != null) {
                        iResponseCallback.onResponse(token);
                    }
                } catch (JSONException e) {
                    TLog.e("bcf", "刷新token失败: " + e.getMessage());
                    if (iResponseCallback != null) {
                        iResponseCallback.onResponse(null);
                    }
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "刷新token失败: " + ex.getMessage());
                if (iResponseCallback != null) {
                    iResponseCallback.onResponse(null);
                }
            }
        });
    }

    public boolean isLogin() {
        return mAccountManagerHelper.isLogin();
    }

    /**
     * Builds a JSON snapshot of app, device, locale and time data, serialized with null fields
     * kept. The same object is serialized twice: once for the log and once for the return value.
     */
    public String getMobileInfo() {
        MobileInfoBean mobileInfoBean = new MobileInfoBean();
        mobileInfoBean.setVersionName(SystemUtil.getAppVersionName(mContext));
        mobileInfoBean.setVersionCode(SystemUtil.getAppVersionCode(mContext));
        mobileInfoBean.setSdkVersion("2.6.6");
        mobileInfoBean.setAvailMemory(SystemUtil.getAvailMemory(mContext));
        mobileInfoBean.setAvailExternalStorage(SystemUtil.getAvailableExternalStorage(mContext));
        mobileInfoBean.setModel(android.os.Build.MODEL);
        mobileInfoBean.setDisplay(android.os.Build.DISPLAY);
        mobileInfoBean.setLanguage(getLanguage());
        mobileInfoBean.setSystemLanguage(LanguageUtil.getSystemLocal().getLanguage());
        mobileInfoBean.setBrand(android.os.Build.BRAND);
        mobileInfoBean.setPhoneVersion(android.os.Build.VERSION.RELEASE);
        //当前时间
        mobileInfoBean.setCurrentTime(DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        // Uses the default zone's short, non-daylight display name, which can be a GMT offset form
        // when no abbreviation exists.
        mobileInfoBean.setTimeZone(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        // Account fields are added only when logged in. dorritroId is "" when no profile is cached.
        if (isLogin()) {
            mobileInfoBean.setEmail(getLoginName());
            mobileInfoBean.setUserId(mAccountManagerHelper.getAccountDataByKey("USER_ID", true));
            PersonInfoBean personInfoBean = getLocalUserInfo();
            mobileInfoBean.setDorritroId(personInfoBean == null ? "" : personInfoBean.dorritroId);
        }
        TLog.i("bcf", "手机相关信息：" + JSON.toJSONString(mobileInfoBean, SerializerFeature.WriteMapNullValue));
        return JSON.toJSONString(mobileInfoBean, SerializerFeature.WriteMapNullValue);
    }

    public void clearCache() {
        // Delegates entirely to ImageUtil.clearCache. This class keeps no cache of its own.
        ImageUtil.clearCache();
    }

    public String getProductType() {
        return (String) SPUtils.getInstance(mContext).get(Config.KEY_PRODUCT_TYPE);
    }

    /**
     * Posts the statement type with the stored product type as appName and the mapped language.
     * The caller's callback receives the raw HTTP result with no parsing here.
     */
    public void getStatement(String type, IResponseCallback iResponseCallback) {
        String appName = getProductType();
        String language = getLanguage();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type);
        params.addBodyParameter("appName", appName);
        params.addBodyParameter("language", language);
        HTTP.getInstance().post(UrlConstant.URL_USER_STATEMENT, false, params, iResponseCallback);
    }

    /**
     * The callback gets an empty bean when logged out, the parsed profile on SUCCESS, null on any
     * other server code, and the outer empty bean on transport failure. On SUCCESS the profile's
     * email is replaced with the login name and the profile is cached.
     */
    public void getUserInfo(IPersonCallback iPersonCallback) {
        PersonInfoBean personInfoBean = new PersonInfoBean();
        if (!isLogin()) {
            if (iPersonCallback != null) {
                iPersonCallback.callback(personInfoBean);
            }
            return;
        }
        HTTP.getInstance().post(UrlConstant.URL_GET_USERINFO, null, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.d("bcf", "获取用户信息: " + s);
                // Assigns the shared field rather than a per-request local, so a concurrent
                // request can overwrite what the shared field shows.
                mCommonBean = JSON.parseObject(s, CommonBean.class);
                PersonInfoBean personInfoBean = null;
                if (mCommonBean.getCode() == SUCCESS) {
                    personInfoBean = JSON.parseObject(mCommonBean.getData(), PersonInfoBean.class);
                    personInfoBean.setEmail(getLoginName());
                    // A successful cache write also fires any pending sync listener with true.
                    updatePersonData(personInfoBean);
                }
                if (iPersonCallback != null) {
                    iPersonCallback.callback(personInfoBean);
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "获取用户信息失败: " + ex.getMessage());
                if (iPersonCallback != null) {
                    iPersonCallback.callback(personInfoBean);
                }
            }
        });
    }

    /**
     * Same request as the IPersonCallback variant, wrapped in a UserInfoBean. result is true only
     * on SUCCESS, and a non-success response still delivers a bean with result unset.
     */
    public void getUserInfo(final IUserCallback iUserCallback) {
        final UserInfoBean userInfoBean = new UserInfoBean();
        if (!isLogin()) {
            userInfoBean.setResult(false);
            if (iUserCallback != null) {
                iUserCallback.callback(userInfoBean);
            }
            return;
        }
        HTTP.getInstance().post(UrlConstant.URL_GET_USERINFO, null, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.d("bcf", "获取用户信息: " + s);
                mCommonBean = JSON.parseObject(s, CommonBean.class);
                if (mCommonBean.getCode() == SUCCESS) {
                    PersonInfoBean personInfoBean = JSON.parseObject(mCommonBean.getData(), PersonInfoBean.class);
                    personInfoBean.setEmail(getLoginName());
                    userInfoBean.setResult(true);
                    userInfoBean.setPersonInfoBean(personInfoBean);
                    updatePersonData(personInfoBean);
                }
                if (iUserCallback != null) {
                    iUserCallback.callback(userInfoBean);
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "获取用户信息失败: " + ex.getMessage());
                if (iUserCallback != null) {
                    userInfoBean.setResult(false);
                    iUserCallback.callback(userInfoBean);
                }
            }
        });
    }

    /**
     * No request is sent. For example, when logged in with no cached profile, the callback gets
     * result false with an empty PersonInfoBean instead of null. On the logged-in path the
     * callback is invoked without a null check.
     */
    public void getLocalUserInfo(IUserCallback iUserCallback) {
        UserInfoBean userInfoBean = new UserInfoBean();
        if (!isLogin()) {
            userInfoBean.setResult(false);
            if (iUserCallback != null) {
                iUserCallback.callback(userInfoBean);
            }
            return;
        }
        PersonInfoBean personInfoBean = getLocalUserInfo();
        if (personInfoBean != null) {
            userInfoBean.setResult(true);
            userInfoBean.setPersonInfoBean(personInfoBean);
        } else {
            userInfoBean.setResult(false);
            userInfoBean.setPersonInfoBean(new PersonInfoBean());
        }
        iUserCallback.callback(userInfoBean);
    }

    /**
     * Delivers null when logged out, and the cached profile, which may itself be null, when logged
     * in.
     */
    public void getLocalUserInfo(IPersonCallback iPersonCallback) {
        if (!isLogin()) {
            if (iPersonCallback != null) {
                iPersonCallback.callback(null);
            }
            return;
        }
        PersonInfoBean personInfoBean = getLocalUserInfo();
        iPersonCallback.callback(personInfoBean);
    }

    public PersonInfoBean getLocalUserInfo() {
        return mAccountManagerHelper.getLocalUserInfo();
    }

    /**
     * Sends only the fields that carry a value. The caller's bean must be non-null, and on any
     * response the profile is re-synced before the caller is told the outcome.
     */
    public void setUserInfo(PersonInfoBean personInfoBean, ICommonCallback iCommonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        // A null bean is reported as FAIL with a message. The callback is invoked here without a
        // null check, so it must be non-null.
        if (null == personInfoBean) {
            mCommonBean.setCode(FAIL);
            mCommonBean.setData("用户信息对象不能为空");
            iCommonCallback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(personInfoBean.profilePicture)) {
            params.addBodyParameter("profilePicture", personInfoBean.profilePicture);
        }
        if (!TextUtils.isEmpty(personInfoBean.userName)) {
            params.addBodyParameter("userName", personInfoBean.userName);
        }
        if (!TextUtils.isEmpty(personInfoBean.lastName)) {
            params.addBodyParameter("lastName", personInfoBean.lastName);
        }
        if (!TextUtils.isEmpty(personInfoBean.firstName)) {
            params.addBodyParameter("firstName", personInfoBean.firstName);
        }
        // -1 marks an unset id. For example, countryId -1 is omitted from the request, while 0 is
        // sent as a real value. province follows the same rule.
        if (personInfoBean.countryId != -1) {
            params.addBodyParameter("country", personInfoBean.countryId);
        }
        if (!TextUtils.isEmpty(personInfoBean.industry)) {
            params.addBodyParameter("industry", personInfoBean.industry);
        }
        if (personInfoBean.province != -1) {
            params.addBodyParameter("province", personInfoBean.province);
        }
        if (!TextUtils.isEmpty(personInfoBean.city)) {
            params.addBodyParameter("city", personInfoBean.city);
        }
        if (!TextUtils.isEmpty(personInfoBean.address)) {
            params.addBodyParameter("address", personInfoBean.address);
        }
        if (!TextUtils.isEmpty(personInfoBean.postcode)) {
            params.addBodyParameter("postcode", personInfoBean.postcode);
        }
        if (!TextUtils.isEmpty(personInfoBean.contactNumber)) {
            params.addBodyParameter("contactNumber", personInfoBean.contactNumber);
        }
        HTTP.getInstance().post(UrlConstant.URL_SET_USERINFO, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.d("bcf", "修改用户信息: " + s);
                // Sync runs whatever code the server returned, so the cache is refreshed even
                // after a rejected update.
                syncUserInfo();
                if (iCommonCallback != null) {
                    iCommonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "改用户信息失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 同步用户信息，登录成功后调用
     */
    public void syncUserInfo() {
        if (!isLogin()) {
            TLog.w("bcf", "当前未登录，不进行数据同步");
            return;
        }
        TLog.i("bcf", "开始同步用户信息。。。");
        RequestParams params = new RequestParams();
        HTTP.getInstance().post(UrlConstant.URL_GET_USERINFO, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.i("bcf", "用户信息同步：" + s);
                mCommonBean = JSON.parseObject(s, CommonBean.class);
                // An INVALID server code logs out instead of reporting sync failure, so the
                // pending sync listener is not called on this path.
                if (mCommonBean.getCode() == INVALID) {
                    logout();
                    return;
                }
                // fastjson returns null for null data, which is reported to the sync listener as
                // false.
                PersonInfoBean personInfoBean = JSON.parseObject(mCommonBean.getData(), PersonInfoBean.class);
                if (personInfoBean == null) {
                    syncCallback(false);
                    return;
                }
                // Server data lacks the login email and local avatar path, so both are set before
                // caching.
                personInfoBean.setEmail(getLoginName());
                personInfoBean.setHeadLocalPath(mLocalHeadPath);
                updatePersonData(personInfoBean);
            }

            @Override
            public void onFail(Exception ex) {
                TLog.w("bcf", "用户信息同步失败：" + ex.getMessage());
                syncCallback(false);
            }
        });
    }

    /**
     * Fires the sync listener with true only when the cache write reports success. On a failed
     * write the listener stays pending.
     */
    private void updatePersonData(PersonInfoBean personInfoBean) {
        if (mAccountManagerHelper.updatePersonData(personInfoBean)) {
            syncCallback(true);
        }
    }

    /**
     * 保存本地头像路径，用于之后同步用户信息时使用
     */
    public void setLocalHeadPath(String localPath) {
        // Read at the next syncUserInfo, and carried through every later sync until replaced.
        mLocalHeadPath = localPath;
    }

    public void setLogoutCallback(ILogoutCallback iLogoutCallback) {
        // Replaces any earlier listener. It fires at most once, on the next logout.
        mILogoutCallback = iLogoutCallback;
    }

    /**
     * Checks run in order: login, network, then file. The first failure is reported without a
     * request. On success the file and ids go out as multipart form data, and the response is
     * converted into this request's bean.
     */
    public void uploadFile(File file, int businessId, int businessType, int productType, final ICommonCallback iCommonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        if (!NetworkUtil.isConnected(mContext)) {
            mCommonBean.setCode(FAIL);
            mCommonBean.setMsg(mContext.getString(R.string.lms_setting_http_error));
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        if (null == file) {
            mCommonBean.setCode(FAIL);
            mCommonBean.setMsg(mContext.getString(R.string.lms_ble_bt_error0c));
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);
        params.addBodyParameter("businessId", businessId);
        params.addBodyParameter("businessType", businessType);
        params.addBodyParameter("productType", productType);
        params.setMultipart(true);
        HTTP.getInstance().post(UrlConstant.URL_UPLOAD_FILE, true, false, params, new IResponseCallback() {
            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "文件上传失败：" + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }

            @Override
            public void onResponse(String s) {
                TLog.i("bcf", "文件上传：" + s);
                if (iCommonCallback != null) {
                    iCommonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }
        });
    }

    /**
     * Same checks and reporting as uploadFile. The upload carries the log metadata together with
     * the log file.
     */
    public void uploadLogFile(LogFileParamsBean logFileParamsBean, final ICommonCallback iCommonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        if (!NetworkUtil.isConnected(mContext)) {
            mCommonBean.setCode(FAIL);
            mCommonBean.setMsg(mContext.getString(R.string.lms_setting_http_error));
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        if (null == logFileParamsBean) {
            mCommonBean.setCode(FAIL);
            mCommonBean.setMsg(mContext.getString(R.string.lms_ble_bt_error0c));
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("sn", logFileParamsBean.getSn());
        params.addBodyParameter("carType", logFileParamsBean.getCarType());
        // Builds the File from the stored path without checking that it exists.
        params.addBodyParameter("file", new File(logFileParamsBean.getFilePath()));
        params.addBodyParameter("problem", logFileParamsBean.getProblem());
        params.addBodyParameter("otherDescription", logFileParamsBean.getOtherDescription());
        params.addBodyParameter("logGenerationTime", logFileParamsBean.getLogGenerationTime());
        params.addBodyParameter("submitUserName", logFileParamsBean.getSubmitUserName());
        params.addBodyParameter("remark", logFileParamsBean.getRemark());
        params.setMultipart(true);
        // Both timeouts are 60 * 1000 = 60000 ms, giving large log files a full minute to connect
        // and to read.
        params.setConnectTimeout(60 * 1000);
        params.setReadTimeout(60 * 1000);
        HTTP.getInstance().post(UrlConstant.URL_UPLOAD_LOG_FILE, true, false, params, new IResponseCallback() {
            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "日志文件上传失败：" + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }

            @Override
            public void onResponse(String s) {
                TLog.i("bcf", "日志文件上传：" + s);
                if (iCommonCallback != null) {
                    iCommonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }
        });
    }

    /**
     * Needs no login. The server's version record comes first. On code 2000 the caller's callback
     * is handed to the Play update-task listeners, and on any other code the converted response is
     * returned at once.
     */
    public void checkAppUpdate(final ICommonCallback iCommonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        RequestParams params = new RequestParams();
        String language = getLanguage();
        params.addHeader("type", Config.CLIENT_TYPE);
        params.addBodyParameter("productType", getProductType());
        params.addBodyParameter("language", language);
        HTTP.getInstance().post(UrlConstant.URL_APP_VERSION_UPDATE, false, true, true, true,
                params, new IResponseCallback() {
                    @Override
                    public void onResponse(String s) {
                        final ResponseBean bean = JSON.parseObject(s, ResponseBean.class);
                        // The literal 2000 equals SUCCESS.
                        if (bean.getCode() == 2000) {
                            mCommonBean.setCode(bean.getCode());
                            mCommonBean.setMsg(bean.getMsg());
                            // Calls toString on the data object, so a 2000 response must carry
                            // non-null data.
                            mAppInfoBean = JSON.parseObject(bean.getData().toString(), AppInfoBean.class);

                            // Created once and reused by later checks and by startUpdateApp, which
                            // needs it non-null.
                            if (mAppUpdateManager == null){
                                mAppUpdateManager = AppUpdateManagerFactory.create(mContext);
                            }
                            // 通过 Google Play 查询更新信息
                            Task<AppUpdateInfo> appUpdateInfoTask =  mAppUpdateManager.getAppUpdateInfo();
                            // The listeners get LMS itself (LMS.this, not this anonymous
                            // IResponseCallback). Only the completion listener receives
                            // iCommonCallback, so the caller hears about a 2000 response only
                            // when the Play task completes.
                            appUpdateInfoTask.addOnSuccessListener(new AppUpdateSuccessListener(LMS.this));
                            appUpdateInfoTask.addOnFailureListener(new AppUpdateFailureListener(LMS.this));
                            appUpdateInfoTask.addOnCompleteListener(new AppInfoCompleteListener(LMS.this, iCommonCallback));
                        } else {
                            TLog.i("bcf", "app升级：" + s);
                            if (iCommonCallback != null) {
                                // Converts with null instead of this request's bean, so the caller
                                // receives whatever object convertCommonBean builds.
                                iCommonCallback.callback(ResponseBean.convertCommonBean(s, null));
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception ex) {
                        TLog.e("bcf", "检查更新失败：" + ex.getMessage());
                        // Only transport failures reach here. The Play query is never started on
                        // this path.
                        mCommonBean.setCode(ERROR);
                        mCommonBean.setMsg(ex.getMessage());
                        if (iCommonCallback != null) {
                            iCommonCallback.callback(mCommonBean);
                        }
                    }
                });
    }

    /**
     * Set lazily in checkAppUpdate and required by startUpdateApp's Play path.
     */
    private AppUpdateManager mAppUpdateManager;
    /**
     * Read by startUpdateApp, whose Play path returns early while this is null.
     */
    public AppUpdateInfo mAppUpdateInfo;
    public AppInfoBean getUpdateAppInfoBean(){
        return mAppInfoBean;
    }
    /***
     * 弹框提醒用户进行升级
     * @param context  context From Activity
     * @param requestCode  请求码
     */
    public void startUpdateApp(Activity context, int requestCode){
        if (mAppInfoBean == null || context == null){
            return;
        }

        // If the package lookup fails, this stays 0, so any positive remote code counts as newer.
        long versionCode =  0;
        try{
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // API 28 and above expose the full long version code. Older releases only have the int
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            }else {
                versionCode = packageInfo.versionCode;
            }
        }catch(PackageManager.NameNotFoundException e){
            TLog.e("bcf", "getAppVersionCode exception："+e.getMessage());
        }
        // Both codes must be no newer than the installed one to skip. For example, with installed
        // 10, Play 9 and self-hosted 10, nothing happens.
        if (mAppInfoBean.getGoogleVerCode() <= versionCode && mAppInfoBean.getVersionCode() <= versionCode){
            return;
        }

        // A tie goes to Play. For example, with Play 11 and self-hosted 11, the Play flow is used.
        if (mAppInfoBean.getGoogleVerCode() >= mAppInfoBean.getVersionCode()){
            if (mAppUpdateManager == null  || mAppUpdateInfo == null){
                return;
            }
            try{
                // 1：立即更新（IMMEDIATE）
                mAppUpdateManager.startUpdateFlowForResult(mAppUpdateInfo, 1, context, requestCode);
            }catch (IntentSender.SendIntentException e){
                e.printStackTrace();
            }
        }else {
            // 自托 升级流程实现
            if (TextUtils.isEmpty(mAppInfoBean.getAppVersionWebUrl())){
                return;
            }
            // The URL opens through an ACTION_VIEW intent started from the caller's Activity, so
            // no new-task flag is needed.
            Uri uri = Uri.parse(mAppInfoBean.getAppVersionWebUrl());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    /**
     * 查询用户设备信息分页
     *
     * @param current       第几页
     * @param size          每页显示条数
     * @param sortField     排序列
     * @param sortType      排序方式
     * @param snOrNameEn    SN码 或 设备名称关键字
     */
    public void getUserDevices(int current, int size, String sortField, String sortType,
                               String snOrNameEn, final ICommonCallback iCommonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("current", current);
        params.addBodyParameter("size", size);
        params.addBodyParameter("sortField", sortField);
        params.addBodyParameter("sortType", sortType);
        params.addBodyParameter("snOrNameEn", snOrNameEn);
        HTTP.getInstance().post(UrlConstant.URL_GET_USER_DEVICE, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.d("bcf", "获取用户设备信息：" + s);
                if (iCommonCallback != null) {
                    iCommonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "获取用户设备信息失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 获取用户车辆信息
     */
    public void getVehicleInfo(final ICommonCallback iCommonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if(!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        HTTP.getInstance().post(UrlConstant.GET_USER_CAR_URL, null, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.d("bcf", "获取用户车辆信息: " + s);
                if (iCommonCallback != null) {
                    iCommonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "获取用户车辆信息失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(final ICommonCallback iCommonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if(!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        RequestParams params = new RequestParams();
        HTTP.getInstance().post(UrlConstant.URL_GET_USERINFO, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.d("bcf", "获取用户信息: " + s);
                // This request's bean is filled from the response. On SUCCESS the cache
                // update may also complete a pending sync callback.
                ResponseBean.convertCommonBean(s, mCommonBean);
                if (mCommonBean.getCode() == SUCCESS) {
                    // Parsed only on SUCCESS. The cached profile then carries the login email, as
                    // in the other fetches.
                    PersonInfoBean personInfoBean = JSON.parseObject(mCommonBean.getData(), PersonInfoBean.class);
                    personInfoBean.setEmail(getLoginName());
                    updatePersonData(personInfoBean);
                }
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "获取用户信息失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 获取用户信息（包括用户信息、用户车辆）
     */
    public void getAllInfo(final IUserCallback iUserCallback) {
        final UserInfoBean userInfoBean = new UserInfoBean();
            if (!isLogin()) {
                userInfoBean.setResult(false);
                iUserCallback.callback(userInfoBean);
                return;
            }
            getUserInfo(new ICommonCallback() {
                @Override
                public void callback(CommonBean commonBean) {
                    userInfoBean.setResult(true);
                    if (null != commonBean.getData()) {
                        PersonInfoBean personInfoBean = JSON.parseObject(commonBean.getData(), PersonInfoBean.class);
                        userInfoBean.setPersonInfoBean(personInfoBean);
                    }
                    // Runs from inside the profile callback, so the vehicle request starts only
                    // after the profile request has finished.
                    getVehicleInfo(new ICommonCallback() {
                        @Override
                        public void callback(CommonBean commonBean) {
                            if (null != commonBean.getData()) {
                                // Expects a JSON array; each element becomes one VehicleBean.
                                List<VehicleBean> vehicleBean = JSON.parseArray(commonBean.getData(), VehicleBean.class);
                                userInfoBean.setVehicleBean(vehicleBean);
                            }
                            if (iUserCallback != null) {
                                iUserCallback.callback(userInfoBean);
                            }
                        }
                    });
                }
            });
    }

    /**
     * 根据国家id查询区域数据
     *
     * @param countryId       国家id
     */
    public void queryAreaListData(int countryId, final ICommonCallback iCommonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if(!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        if (!NetworkUtil.isConnected(mContext)) {
            mCommonBean.setCode(FAIL);
            mCommonBean.setMsg(mContext.getString(R.string.lms_setting_http_error));
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("countryId", countryId);
        HTTP.getInstance().post(UrlConstant.URL_QUERY_AREA_LIST, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.i("bcf", "获取地区列表数据: " + s);
                if (iCommonCallback != null) {
                    iCommonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "获取地区列表数据失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 查询国家列表
     */
    public void queryCountryListData(final ICommonCallback iCommonCallback) {
        // Requires login but, unlike queryAreaListData, does not check the network first. Failures
        // come back through onFail as ERROR.
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if(!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("", "");
        HTTP.getInstance().post(UrlConstant.URL_QUERY_COUNTRY_LIST, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.i("bcf", "查询国家列表数据: " + s);
                if (iCommonCallback != null) {
                    iCommonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "查询国家列表数据失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * Posts the device serial and the receiving user's id. A validation code is sent by this
     * request, and transferDevice later needs that code.
     */
    public void getTransferDeviceCode(String sn, String acceptDorritroId, final ICommonCallback iCommonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("sn", sn);
        params.addBodyParameter("acceptDorritroId", acceptDorritroId);
        HTTP.getInstance().post(UrlConstant.URL_TRANSFER_DEVICE_CODE, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.i("bcf", "用户发起转移设备验证码: " + s);
                if (iCommonCallback != null) {
                    iCommonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "用户发起转移设备失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * The code from getTransferDeviceCode goes out as validateCode together with the receiver, the
     * device list and the serial.
     */
    public void transferDevice(String code, String acceptDorritroId, List<String> transferDevice,
                               String sn, final ICommonCallback iCommonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("validateCode", code);
        params.addBodyParameter("acceptDorritroId", acceptDorritroId);
        params.addBodyParameter("devices", transferDevice);
        params.addBodyParameter("sn", sn);
        HTTP.getInstance().post(UrlConstant.URL_TRANSFER_DEVICE, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.i("bcf", "用户发起转移设备: " + s);
                if (iCommonCallback != null) {
                    iCommonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "用户发起转移设备失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 接收转移设备
     *
     * @param devices         转移设备集合
     */
    public void receiveTransferDevices(List<DeviceBean> devices, final ICommonCallback iCommonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("devices", devices);
        HTTP.getInstance().post(UrlConstant.URL_RECEIVE_TRANSFER_DEVICE, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.d("bcf", "接收转移设备：" + s);
                if (iCommonCallback != null) {
                    iCommonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "接收转移设备失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 批量拒收转移设备
     *
     * @param devices         转移设备集合
     */
    public void rejectTransferDevices(List<DeviceBean> devices, final ICommonCallback iCommonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("devices", devices);
        HTTP.getInstance().post(UrlConstant.URL_REJECT_TRANSFER_DEVICE, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.d("bcf", "批量拒收转移设备：" + s);
                if (iCommonCallback != null) {
                    iCommonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "批量拒收转移设备失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 获取待接收设备
     *
     * @param current       第几页
     * @param size          每页显示条数
     * @param sortField     排序列
     * @param sortType      排序方式
     * @param snOrNameEn    SN码 或 设备名称关键字
     */
    public void getWaitTransferDevices(int current, int size, String sortField, String sortType,
                                       String snOrNameEn, final ICommonCallback iCommonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("current", current);
        params.addBodyParameter("size", size);
        params.addBodyParameter("sortField", sortField);
        params.addBodyParameter("sortType", sortType);
        params.addBodyParameter("snOrNameEn", snOrNameEn);
        HTTP.getInstance().post(UrlConstant.URL_WAIT_TRANSFER_DEVICE, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.d("bcf", "用户待接收设备：" + s);
                if (iCommonCallback != null) {
                    iCommonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "用户待接收设备失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 删除历史用户信息
     */
    public void deleteHistoryUser(List<HistoryUserBean> users) {
        if (null == users || users.size() <= 0) {
            return;
        }

        List<HistoryUserBean> historyUser = getHistoryUsers();
        if (null != historyUser && historyUser.size() > 0) {

            // The copy-on-write list iterates over a snapshot, so removing entries inside the loop
            // neither skips elements nor throws ConcurrentModificationException.
            CopyOnWriteArrayList<HistoryUserBean> strings = new CopyOnWriteArrayList<>(historyUser);

            for (HistoryUserBean historyUserBean : strings) {
                for (HistoryUserBean user : users) {
                    if (TextUtils.equals(historyUserBean.email, user.email)) {
                        strings.remove(historyUserBean);
                        // Runs once per matching pair. A duplicate email in users removes the
                        // account again, while the list removal is then a no-op.
                        mAccountManagerHelper.removeAccount(historyUserBean.email);
                    }
                }
            }

            Bundle data = new Bundle();
            // Serialized without WriteMapNullValue, unlike saveHistoryUsers, so null fields are
            // dropped from the rewritten history.
            data.putString("HISTORY_USER_INFO", JSON.toJSONString(strings));

            mAccountManagerHelper.addAccountExplicitly(data,
                    Config.KEY_MANAGER_ACCOUNT_NAME, "");
        }
    }

    public List<HistoryUserBean> getHistoryUsers() {
        // Returns the parsed history list. When nothing is stored, fastjson yields null rather
        // than an empty list, which is why deleteHistoryUser checks for null before use.
        String historyUserJson = mAccountManagerHelper.getAccountDataByKey(Config.KEY_MANAGER_ACCOUNT_NAME,
                "HISTORY_USER_INFO");
        return JSON.parseArray(historyUserJson, HistoryUserBean.class);
    }

    /**
     * 解绑设备
     *
     * @param sn              设备序列号
     */
    public void unbindDevice(String sn, final ICommonCallback iCommonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("sn", sn);
        HTTP.getInstance().post(UrlConstant.URL_UNBIND_DEVICE, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.i("bcf", "用户解绑设备: " + s);
                if (iCommonCallback != null) {
                    iCommonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "用户解绑设备失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * 绑定设备接口
     *
     * @param sn              用户设备SN号
     * @param randomNum       设备产生的随机数
     * @param UUID            SDK提供随机数
     * @param verificationCode 验证码
     */
    public void bindDevice(String sn, String randomNum, String UUID,
                           String verificationCode, final ICommonCallback iCommonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (iCommonCallback != null) {
                iCommonCallback.callback(mCommonBean);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("sn", TextUtils.isEmpty(sn) ? "" : sn);
        params.addBodyParameter("randomNum", randomNum);
        params.addBodyParameter("uuid", TextUtils.isEmpty(UUID) ? "" : UUID);
        params.addBodyParameter("verificationCode", verificationCode);
        HTTP.getInstance().post(UrlConstant.URL_BIND_DEVICE, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.i("bcf", "用户绑定设备: " + s);
                if (iCommonCallback != null) {
                    iCommonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "用户绑定设备失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (iCommonCallback != null) {
                    iCommonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * Hands the result to the listener registered by a login screen, then clears it, so only the
     * first result after registration is delivered.
     */
    public void loginCallback(LoginBean loginBean) {
        if (mILoginCallback != null) {
            mILoginCallback.callback(loginBean);
        }
        mILoginCallback = null;
    }

    /**
     * Called by every logout. The listener is cleared after firing, so later logouts stay silent
     * until a new one is set.
     */
    public void logoutCallback() {
        if (mILogoutCallback != null) {
            mILogoutCallback.callback();
        }
        mILogoutCallback = null;
    }

    /**
     * Same one-shot rule for the listener registered by activityRegister.
     */
    public void registerCallback(RegisterBean register) {
        if (mIRegisterCallback != null) {
            mIRegisterCallback.callback(register);
        }
        mIRegisterCallback = null;
    }

    /**
     * 注册
     *
     * @param account          用户名
     * @param pass             密码
     * @param code             验证码
     * @param registerCallback 注册回调
     */
    public void register(String account, String pass, String code, final IRegisterCallback registerCallback) {
        final RegisterBean registerBean = new RegisterBean();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(code)) {
            registerBean.result = false;
            registerBean.data = "用户名、密码、验证码不能为空";
            registerCallback.callback(registerBean);
            return;
        }
        RequestParams params = new RequestParams();
        params.addHeader("clientType", Config.CLIENT_TYPE);
        // The field name follows mIsOtherProject, the same switch that shapes login.
        params.addBodyParameter(mIsOtherProject ? "account" : "email", account);
        params.addBodyParameter("validateCode", code);
        params.addBodyParameter("password", AesHelper.encryptPass(pass));
        params.addBodyParameter("confirmPassword", AesHelper.encryptPass(pass), params.getCharset());
        HTTP.getInstance().post(UrlConstant.URL_REGISTER, false, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.d("bcf", "注册: " + s);
                ResponseBean bean = JSON.parseObject(s, ResponseBean.class);
                if (SUCCESS == bean.getCode()) {
                    registerBean.code = bean.getCode();
                    registerBean.desc = bean.getMsg();
                    if (bean.getData() != null) {
                        registerBean.data = bean.getData().toString();
                    }
                } else {
                    registerBean.code = bean.getCode();
                    if (!TextUtils.isEmpty(bean.getMsg())) {
                        registerBean.data = bean.getMsg();
                    }
                }
                if (registerCallback != null) {
                    registerCallback.callback(registerBean);
                }
            }

            @Override
            public void onFail(Exception ex) {
                ex.printStackTrace();
                TLog.e("bcf", "注册失败: " + ex.getMessage());
                registerBean.code = ERROR;
                registerBean.desc = ex.getMessage();
                if (registerCallback != null) {
                    registerCallback.callback(registerBean);
                }
            }
        });
    }

    /**
     * On SUCCESS the new password is stored encoded, the remember-password preference is turned
     * off and the user is logged out. The caller's callback runs after the logout listener and
     * broadcast.
     */
    public void setPassword(final String pass, String code, final ICommonCallback commonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (commonCallback != null) {
                commonCallback.callback(mCommonBean);
            }
            return;
        }
        // An empty password is reported as FAIL without a request. The callback is dereferenced
        // without a null check on this path.
        if (TextUtils.isEmpty(pass)) {
            mCommonBean.setCode(FAIL);
            mCommonBean.setData("密码不能为空");
            commonCallback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("password", AesHelper.encryptPass(pass));
        params.addBodyParameter("confirmPassword", AesHelper.encryptPass(pass));
        params.addBodyParameter("validateCode", code);
        HTTP.getInstance().post(UrlConstant.URL_RESET_PASS, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.d("bcf", "修改密码：" + s);
                ResponseBean.convertCommonBean(s, mCommonBean);
                if (mCommonBean.getCode() == SUCCESS) {
                    mAccountManagerHelper.setAccountDataByKey("PASS", Encryption.encodeKey(pass), true);
                    SPUtils.getInstance(mContext).put(Config.KEY_REMEMBER_PASSWORD, false);
                    logout();
                }
                if (commonCallback != null) {
                    commonCallback.callback(mCommonBean);
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "修改密码失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (commonCallback != null) {
                    commonCallback.callback(mCommonBean);
                }
            }
        });
    }

    public void sendVerifyCode(String email, String type) {
        // HTTP sends nothing without a callback, so the mail goes out with one that ignores the answer.
        sendVerifyCode(email, type, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
            }

            @Override
            public void onFail(Exception ex) {
            }
        });
    }

    /**
     * 发送验证码
     * @param email 邮箱
     * @param type 验证码类型
     */
    public void sendVerifyCode(String email, String type, IResponseCallback responseCallback) {
        // Sent without a login check, so it also works for registration and password recovery
        // while logged out.
        RequestParams params = new RequestParams();

        params.addBodyParameter("email", email);
        params.addBodyParameter("type", type);
        HTTP.getInstance().post(UrlConstant.URL_SEND_VERCODE, false, params, responseCallback);
    }

    /**
     * Needs no login and requires all three inputs non-empty. The password is sent twice,
     * encrypted, as password and confirmPassword, and the result is returned without changing any
     * stored credentials.
     */
    public void forgetPass(String email, String code, String pass, final ICommonCallback commonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pass)) {
            mCommonBean.setCode(FAIL);
            mCommonBean.setData("邮箱、密码、验证码不能为空");
            commonCallback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", email);
        params.addBodyParameter("validateCode", code);
        params.addBodyParameter("password", AesHelper.encryptPass(pass));
        params.addBodyParameter("confirmPassword", AesHelper.encryptPass(pass));
        HTTP.getInstance().post(UrlConstant.URL_FORGET_PASS, false, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.d("bcf", "忘记密码：" + s);
                if (commonCallback != null) {
                    commonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "忘记密码失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (commonCallback != null) {
                    commonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * The only request here sent with get. It has no parameters, and the response comes back
     * through the converted bean.
     */
    public void getGraphicalCode(final ICommonCallback commonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (commonCallback != null) {
                commonCallback.callback(mCommonBean);
            }
            return;
        }
        HTTP.getInstance().get(UrlConstant.URL_GET_GRAPHICAL_CODE, null, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.i("bcf", "获取图形验证: " + s);
                if (commonCallback != null) {
                    commonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "获取图形验证码失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (commonCallback != null) {
                    commonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * Sends the uuid paired with the code the user entered. The server's verdict arrives in the
     * converted bean's code.
     */
    public void checkGraphicalCode(String uuid, String code, final ICommonCallback commonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (commonCallback != null) {
                commonCallback.callback(mCommonBean);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("code", code);
        HTTP.getInstance().post(UrlConstant.URL_CHECK_GRAPHICAL_CODE, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.i("bcf", "校验图形验证码: " + s);
                if (commonCallback != null) {
                    commonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "校验图形验证码失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (commonCallback != null) {
                    commonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * Posts the validation code and returns the server result. No local logout or account removal
     * happens here, even on success.
     */
    public void delUser(String verCode, final ICommonCallback commonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (!isLogin()) {
            mCommonBean.setCode(INVALID);
            if (commonCallback != null) {
                commonCallback.callback(mCommonBean);
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("validateCode", verCode);
        HTTP.getInstance().post(UrlConstant.URL_DELETE_USER, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.i("bcf", "删除用户: " + s);
                if (commonCallback != null) {
                    commonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "删除用户失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (commonCallback != null) {
                    commonCallback.callback(mCommonBean);
                }
            }
        });
    }

    /**
     * All four inputs must be non-empty, or FAIL is reported without a request, and the callback
     * must be non-null on that path. No login check is made before posting.
     */
    public void bind(String bindType, String email, String openId, String code,
                     final ICommonCallback commonCallback) {
        final CommonBean mCommonBean = this.mCommonBean = new CommonBean();
        if (TextUtils.isEmpty(bindType) || TextUtils.isEmpty(email) || TextUtils.isEmpty(openId)
                || TextUtils.isEmpty(code)) {
            mCommonBean.setCode(FAIL);
            mCommonBean.setData("绑定类型、邮箱、OpenID，验证码不能为空");
            commonCallback.callback(mCommonBean);
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("bind_type", bindType);
        params.addBodyParameter("email", email);
        params.addBodyParameter("code", code);
        params.addBodyParameter("openId", openId);
        HTTP.getInstance().post(UrlConstant.BIND_URL, params, new IResponseCallback() {
            @Override
            public void onResponse(String s) {
                TLog.d("bcf", "绑定成功: " + s);
                if (commonCallback != null) {
                    commonCallback.callback(ResponseBean.convertCommonBean(s, mCommonBean));
                }
            }

            @Override
            public void onFail(Exception ex) {
                TLog.e("bcf", "绑定失败: " + ex.getMessage());
                mCommonBean.setCode(ERROR);
                mCommonBean.setMsg(ex.getMessage());
                if (commonCallback != null) {
                    commonCallback.callback(mCommonBean);
                }
            }
        });
    }

}
