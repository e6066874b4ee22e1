/*
 * Wraps xUtils GET and POST calls: the public overloads fill in default flags and lead into one
 * get and one post dispatcher, which either send at once or first run a token-expiry check.
 * Sending sets the URI, optionally adds signature query parameters and the common headers, logs
 * the request with secrets masked, and hands a string callback to xUtils. Successful bodies go
 * through parseResponseJson, which turns them into a ResponseBean JSON string stamped with the
 * stored server time before they reach the IResponseCallback. The expiry check runs on one shared
 * single-thread executor, so checks and any re-login they trigger happen one at a time, and the
 * request itself is then issued from that thread.
 */
package com.dorritro.lms.sdk.network;

import android.os.Bundle;
import android.text.TextUtils;

import app.helpers.DensityCalculator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;
import com.dorritro.lms.sdk.Config;
import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.UrlConstant;
import com.dorritro.lms.sdk.bean.LoginInfo;
import com.dorritro.lms.sdk.encryption.Encryption;
import com.dorritro.lms.sdk.helper.AccountManagerHelper;
import com.dorritro.lms.sdk.listener.IResultCallback;
import com.dorritro.lms.sdk.utils.AesHelper;
import com.dorritro.lms.sdk.utils.ParamsUtil;
import com.dorritro.lms.sdk.utils.TLog;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.ex.HttpException;
import org.xutils.http.BaseParams;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HTTP {
    /**
     * Created lazily in getInstance under the class lock; the constructor is private, so all
     * callers share this one instance.
     */
    private static HTTP instance;
    /**
     * One worker thread runs every hasExpired check, so queued checks run strictly in order and a
     * later one reads the account data stored by an earlier re-login.
     */
    private static final ExecutorService mSingleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Server time returned by getTime and copied into each parsed response; it starts empty and
     * changes only through setTime.
     */
    private String mTime = "";

    private HTTP() {
    }

    /**
     * Sets the Authorization, language, client type and source headers on params. With isLogin the
     * value is "Bearer " plus the current SDK token, otherwise "Basic " plus the configured
     * default token. Callers here always pass non-null params and rely on the in-place change
     * rather than the return value.
     */
    private RequestParams addCommonHeaderParams(RequestParams params, boolean isLogin) {
        if (params == null) {
            params = new RequestParams();
        }
        String auth;
        if (isLogin) {
            auth = DensityCalculator.newBuilderWith("Bearer ").append(LMS.getInstance().getToken()).toString();
        } else {
            auth = DensityCalculator.newBuilderWith("Basic ").append(Config.DEFAULT_AUTH_TOKEN).toString();
        }
        params.addHeader("Authorization", auth);
        params.addHeader("language", LMS.getInstance().getLanguage());
        params.addHeader("clientType", Config.CLIENT_TYPE);
        params.addHeader("from-source", Config.SOURCE_TYPE);
        return params;
    }

    /**
     * Takes the class lock on every call, not only the first, so two threads cannot both create an
     * instance.
     */
    public static HTTP getInstance() {
        synchronized (HTTP.class) {
            if (instance == null) {
                instance = new HTTP();
            }
            return instance;
        }
    }



    /**
     * Sends one GET and returns the Cancelable handle from xUtils. A null callback means nothing
     * is sent and null is returned; a null params is replaced by an empty one. Signing happens
     * before the headers are added and before logging, so the logged query includes the signature
     * parameters.
     */
    private Callback.Cancelable getRequest(String url, boolean isLogin, boolean isAddHeader, boolean isSign, boolean asJsonContent, RequestParams params,
                                  final IResponseCallback callback) {
        if (params == null) {
            params = new RequestParams();
        }
        if (callback == null) {
            return null;
        }

        params.setUri(url);

        if (isSign) {
            ParamsUtil.addCommonSignQueryParams(params);
        }
        params.setAsJsonContent(asJsonContent);//json方式区分body和query
        if (isAddHeader) {
            addCommonHeaderParams(params, isLogin);
        }
        logRequestParams(params,"get请求");
        // xUtils calls these methods when the request ends; a cancelled request reaches neither
        // onResponse nor onFail because onCancelled is empty.
        return x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                logResponse(url, result);
                parseResponseJson(url,result,callback);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // Code defaults to -1000; an HttpException supplies its HTTP status code, such as
                // 404, and a socket timeout gets 100001.
                int code=-1000;
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    code = httpEx.getCode();
                }else if(ex instanceof SocketTimeoutException){
                    code=100001;//请求接口超时
                }
                // Both onFail overloads are called: the Exception form carries "Code:<code>
                // Msg:<message>", and the two-argument form does nothing unless the callback
                // overrides it.
                callback.onFail(new Exception(DensityCalculator.newBuilderMixed("Code:", code, "  Msg:").append(ex.getMessage()).toString()));
                callback.onFail(ex.getMessage(),String.valueOf(code));
                TLog.i("bcf", "\u2551 "+code+" <-- " + url);
                TLog.i("bcf", "\u2551 msg:" + ex.getMessage());
                TLog.i("bcf", "\u2551 " + "\n\n\n");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Decides whether the saved token can still be used, and logs in again with the stored
     * credentials when it is close to expiry, reporting through callback. With no logged-in user
     * it fails at once on the caller's thread; every other outcome is reported from the executor
     * thread.
     */
    private void hasExpired(final IResultCallback callback) {
        if(!LMS.getInstance().isLogin()){
            callback.onFail(-1000, "自动登录异常,本地用户信息不存在");
            return;
        }
        mSingleExecutor.execute(new Runnable() {
            @Override
            public synchronized void run() {
                try {
                    AccountManagerHelper accountManagerHelper = LMS.getInstance().getAccountManagerHelper();
                    String expiresIn = accountManagerHelper.getAccountDataByKey("TOKEN_EXPIRES", true);
                    String loginTime = accountManagerHelper.getAccountDataByKey("LOGIN_TIME", true);
                    String email = LMS.getInstance().getLoginName();
                    String pass = LMS.getInstance().getLoginPass();
                    // LOGIN_TIME is stored in milliseconds and TOKEN_EXPIRES in seconds, so the
                    // elapsed time is divided by 1000. Example: with expiry 86400 and a login
                    // 50000 s ago, 36400 s are left, which is not above the threshold, so a
                    // re-login follows; with a login 3600 s ago, 82800 are left and the request
                    // goes ahead. A missing or non-numeric value throws and ends in onFail with
                    // code -1000.
                    long passTime = (System.currentTimeMillis() - Long.parseLong(loginTime)) / 1000;
                    long effectTime = Long.parseLong(expiresIn) - passTime;
                    if (effectTime > 43200) {//剩余有效时间12小时时重新登录获取Token,单位:秒
                        callback.onSuccess();
                        return;
                    }
                    RequestParams params = new RequestParams();
                    // The saved password is decoded, AES-encrypted and then encoded with the
                    // request's charset before it is sent.
                    String value = Encryption.decodeKey(pass);
                    String pass2 = ParamsUtil.encode(AesHelper.encryptPass(value), params.getCharset());
                    // For isOtherProject the credentials go in the body as account and password;
                    // otherwise they go in the query together with the grant type and scope.
                    if (LMS.getInstance().isOtherProject()) {
                        params.addBodyParameter("account", email);
                        params.addBodyParameter("password", pass2);  //添加用户参数
                    } else {
                        params.addQueryStringParameter("username", email);                                            //添加用户参数
                        params.addQueryStringParameter("password", pass2);  //添加用户参数
                        params.addQueryStringParameter("grant_type", Config.VALUE_GRANT_TYPE_PWD);                              //添加授权方式
                        params.addQueryStringParameter("scope", Config.VALUE_SCOPE);        //添加授权范围
                    }


                    params.setUri(UrlConstant.URL_LOGIN);
                    ParamsUtil.addCommonSignQueryParams(params);
                    params.setAsJsonContent(true);//json方式区分body和query
                    // The login call uses the Basic default token, not the expiring user token.
                    addCommonHeaderParams(params, false);

                    // Blocks the executor thread until the login answer is parsed into LoginInfo;
                    // a null result or an empty access token counts as failure.
                    LoginInfo info = x.http().postSync(params, LoginInfo.class);
                    if (info == null || TextUtils.isEmpty(info.access_token)) {
                        callback.onFail(-1000, "自动登录异常,解析报错");
                        return;
                    }
                    // The keys match what the expiry check reads, and LOGIN_TIME is reset to now
                    // so that the next check counts from this login.
                    Bundle bundle = new Bundle();
                    bundle.putString("EMAIL", email);
                    bundle.putString("TOKEN", info.access_token);
                    bundle.putString("PASS", pass);
                    bundle.putString("TOKEN_TYPE", info.token_type);
                    bundle.putString("REFRESH_TOKE", info.refresh_token);
                    bundle.putString("TOKEN_EXPIRES", info.expires_in + "");
                    bundle.putString("SCOPE", info.scope);
                    bundle.putString("LICENSE", info.license);
                    bundle.putString("USER_ID", info.user_id + "");
                    bundle.putString("LOGIN_TIME", System.currentTimeMillis() + "");
                    //保存当前一个登录用户到本地
                    boolean b1 = accountManagerHelper.addAccountExplicitly(bundle, email, pass);
                    //保存最新一个当前登录用户覆盖最后一次登录用户数据
                    boolean b2 = accountManagerHelper.addAccountExplicitly(bundle, Config.KEY_DEFAULT_ACCOUNT_NAME, "");
                    // Both saves are attempted; their results only decide the log line, and
                    // onSuccess follows either way.
                    if (b1 && b2) {
                        TLog.i("bcf", "自动登录成功：" + email);
                    }
                    callback.onSuccess();
                } catch (Throwable e) {
                    e.printStackTrace();
                    callback.onFail(-1000, "自动登录异常，" + e.getMessage());
                }
            }
        });
    }


    /**
     * Logs the URI, headers, body and query parameters line by line, showing the Authorization
     * value and any value hidden by maskParamValue as ***. A raw body content string, if one is
     * set, is logged before the body key-value pairs.
     */
    private void logRequestParams(RequestParams params, String requestType) {
        if (params == null) {
            return;
        }

        TLog.i("bcf", DensityCalculator.newBuilderThree("\u2551-->  ", requestType, " ").append(params.getUri()).toString());
        TLog.i("bcf", "\u2551 request params:");
        TLog.i("bcf", "\u2551 header:");
        KeyValue nameValue;
        for (BaseParams.Header header : params.getHeaders()) {
            nameValue = header;
            TLog.i("bcf", DensityCalculator.newBuilderWith("\u2551   ").append(nameValue.key).append(" -> ").append("Authorization".equals(nameValue.key) ? "***" : nameValue.value).toString());
        }

        TLog.i("bcf", "\u2551 body params:");
        List<KeyValue> paramsList = params.getBodyParams();
        if (!TextUtils.isEmpty(params.getBodyContent())) {
            TLog.i("bcf", DensityCalculator.newBuilderWith("\u2551   ").append(params.getBodyContent()).toString());
        }
        for (KeyValue nameValue2 : paramsList) {
            TLog.i("bcf", DensityCalculator.newBuilderWith("\u2551   ").append(nameValue2.key).append(" -> ").append(maskParamValue(nameValue2)).toString());
        }

        TLog.i("bcf", "\u2551 query params:");
        for (KeyValue nameValue2 : params.getQueryStringParams()) {
            TLog.i("bcf", DensityCalculator.newBuilderWith("\u2551   ").append(nameValue2.key).append(" -> ").append(maskParamValue(nameValue2)).toString());
        }
    }

    /**
     * Hides the value when the key contains "password" in any letter case, for example
     * "newPassword"; a null key leaves the value shown.
     */
    private static Object maskParamValue(KeyValue keyValue) {
        if (keyValue.key != null && keyValue.key.toLowerCase().contains("password")) {
            return "***";
        }
        return keyValue.value;
    }







    /**
     * Bodies from the login and token refresh URLs, which return tokens, are replaced by ***; all
     * other responses are logged in full.
     */
    private void logResponse(String url, String resp) {
        TLog.i("bcf", "\u2551 200 <-- " + url);
        TLog.i("bcf", "\u2551 response :" + (UrlConstant.URL_LOGIN.equals(url) || UrlConstant.URL_REFRESH_TOKEN.equals(url) ? "***" : resp));
        TLog.i("bcf", "\u2551 " + "\n\n\n");
    }


    /**
     * 解析响应json串并回调
     */
    private void parseResponseJson(String url, String resp, IResponseCallback callback) {

        // Only JSONException is caught here; it becomes onFail with code -1000 and the parser's
        // message.
        try {
            if(TextUtils.isEmpty(resp)){
                callback.onFail(new Exception("Code:-1000 Msg:response is null!"));
                return;
            }

            // Login and refresh responses are passed on raw, with no code check and no
            // ResponseBean wrapping.
            if(UrlConstant.URL_LOGIN.equals(url)||UrlConstant.URL_REFRESH_TOKEN.equals(url)){
                 //登录接口,刷新TOKEN接口
                callback.onResponse(resp);
                return;
            }

            final JSONObject jsonObject2 = JSON.parseObject(resp);
            // A body without a top-level code field is reported as a failure instead of being
            // passed on.
            if (!jsonObject2.containsKey("code")) {
                callback.onFail(new Exception("Code:-1000 code not found"));
                return;
            }

            ResponseBean bean = new ResponseBean();
            int firstCode = TypeUtils.castToInt(jsonObject2.get("code")).intValue();
            // A 401 code logs the user out and yields a bean that holds only code 401, so the
            // caller still gets onResponse and must check the code; the msg and data of that body
            // are dropped.
            if (401 == firstCode) {
                bean.setCode(firstCode);
                LMS.getInstance().logout();//退出登录，返回未登录码
            } else {
                bean = JSON.parseObject(resp,ResponseBean.class);
            }
            // msg and data are filled with empty strings when absent so that callers find both
            // keys; serverTime is then taken from getTime.
            if(bean.getMsg()==null){//接口返回msg标识防此类问题
                bean.setMsg("");
            }
            if(bean.getData()==null){//接口返回data标识防此类问题
                bean.setData("");
            }
            bean.setServerTime(getTime());//添加服务器时间到实体类中
            String beanString = JSON.toJSONString(bean, SerializerFeature.WriteMapNullValue);//日志记录写明完整JSON串,包括空字段情况

            callback.onResponse(beanString);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(new Exception(DensityCalculator.newBuilderWith("Code:-1000 Msg:").append(e.getMessage()).toString()));
        }
    }


    /**
     * Follows the same steps as getRequest but sends with xUtils post: a null callback returns
     * null, and signing comes before the headers and the log.
     */
    private Callback.Cancelable postRequest(String url, boolean isLogin, boolean isAddHeader, boolean isSign, boolean asJsonContent, RequestParams params, final IResponseCallback callback) {

        if (params == null) {
            params = new RequestParams();
        }
        if (callback == null) {
            return null;
        }
        params.setUri(url);
        if (isSign) {
            ParamsUtil.addCommonSignQueryParams(params);
        }
        params.setAsJsonContent(asJsonContent);//json方式区分body和query
        if (isAddHeader) {
            addCommonHeaderParams(params, isLogin);
        }
        logRequestParams(params,"post请求");
        // Error handling matches the GET path: the HTTP status code, 100001 for a timeout,
        // otherwise -1000, reported through both onFail overloads.
        return x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                logResponse(url, result);
                parseResponseJson(url,result,callback);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                int code=-1000;
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    code = httpEx.getCode();
                }else if(ex instanceof SocketTimeoutException){
                    code=100001;//请求接口超时
                }
                callback.onFail(new Exception(DensityCalculator.newBuilderMixed("Code:", code, " Msg:").append(ex.getMessage()).toString()));
                callback.onFail(ex.getMessage(),String.valueOf(code));
                TLog.i("bcf", "\u2551 " + code + " <-- " + url);
                TLog.i("bcf", "\u2551 msg:" + ex.getMessage());
                TLog.i("bcf", "\u2551 " + "\n\n\n");

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Shortest form: sends with the user token, as JSON content, with headers and signature.
     */
    public Callback.Cancelable get(final String url, final RequestParams params, final IResponseCallback callback) {
        return get(url, true, params, callback);
    }


    /**
     * Returns the value last passed to setTime, or an empty string if setTime was never called.
     */
    public String getTime() {
        return mTime;
    }

    /**
     * POST counterpart of the three-argument get, with the same defaults.
     */
    public Callback.Cancelable post(final String url, final RequestParams params, final IResponseCallback callback) {
        return post(url, true, params, callback);
    }

    public void setTime(String time) {
        mTime = time;
    }


    /**
     * Keeps the caller's token choice and turns on JSON content.
     */
    public Callback.Cancelable get(final String url, final boolean isAddUserToken, final RequestParams params, final IResponseCallback callback) {
        return get(url, isAddUserToken, true, params, callback);
    }


    public Callback.Cancelable post(final String url, final boolean isAddUserToken, final RequestParams params, final IResponseCallback callback) {
        return post(url, isAddUserToken, true, params, callback);
    }

    /**
     * 获取请求
     *
     * @param url           需要get的url
     * @param isAddUserToken true ：登录后请求 false：登录前请求
     * @param asJsonContent true添加json方式区分body和query
     * @param params        请求参数
     * @param callback      回调
     */
    public Callback.Cancelable get(final String url, final boolean isAddUserToken, final boolean asJsonContent, final RequestParams params, final IResponseCallback callback) {

        // Headers and signature are always on in this form.
        return get(url, isAddUserToken, true, true, asJsonContent, params, callback);

    }

    /**
     * 请求
     *
     * @param url           请求的url
     * @param isAddUserToken true ：登录后请求 false：登录前请求
     * @param asJsonContent true添加json方式区分body和query
     * @param params        请求参数
     * @param callback      回调
     */
    public Callback.Cancelable post(final String url, final boolean isAddUserToken, final boolean asJsonContent, final RequestParams params, final IResponseCallback callback) {

        return post(url, isAddUserToken, true, true, asJsonContent, params, callback);
    }

    /**
     * 获取请求
     *
     * @param url           需要get的url
     * @param isAddUserToken true ：登录后请求 false：登录前请求
     * @param isAddHeader   是否添加header信息
     * @param isSign        true 为addCommonSignQueryParams false not
     * @param asJsonContent true添加json方式区分body和query
     * @param params        请求参数
     * @param callback      回调
     */
    public Callback.Cancelable get(final String url, final boolean isAddUserToken, final boolean isAddHeader, final boolean isSign, final boolean asJsonContent, final RequestParams params, final IResponseCallback callback) {

        // With auto login and a user token, the request waits for hasExpired and is sent from the
        // executor thread; null is returned because the real Cancelable does not exist yet. In
        // every other case the request is sent straight away and its handle is returned.
        if (Config.AUTO_LOGIN) {
            if (isAddUserToken) {
                hasExpired(new IResultCallback() {//是否过期,未过期直接请求，过期重登录后再请求
                    @Override
                    public void onSuccess() {
                        // The Cancelable from this call is discarded, so the caller cannot cancel
                        // a request sent on this path.
                        getRequest(url, true, isAddHeader, isSign, asJsonContent, params, callback);
                    }

                    @Override
                    public void onFail(int code,String msg) {
                        // A failed token check is reported in the same two forms as a network
                        // error, and the request is never sent.
                        callback.onFail(new Exception("Code:" + code + " Msg:" + msg));
                        callback.onFail(msg,String.valueOf(code));
                    }
                });
                return null;
            } else {
                return getRequest(url, false, isAddHeader, isSign, asJsonContent, params, callback);
            }
        } else {
            return getRequest(url, isAddUserToken, isAddHeader, isSign, asJsonContent, params, callback);
        }
    }


    /**
     * 请求
     *
     * @param url           请求的url
     * @param isAddUserToken true ：登录后请求 false：登录前请求
     * @param isAddHeader   是否添加header信息
     * @param isSign        true 为addCommonSignQueryParams false not
     * @param asJsonContent true添加json方式区分body和query
     * @param params        请求参数
     * @param callback      回调
     */
    public Callback.Cancelable post(final String url, final boolean isAddUserToken, final boolean isAddHeader, final boolean isSign, final boolean asJsonContent, final RequestParams params, final IResponseCallback callback) {

        // Branches the same way as the seven-argument get: a token request under auto login waits
        // for the expiry check and returns null.
        if (Config.AUTO_LOGIN) {
            if (isAddUserToken) {
                hasExpired(new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        postRequest(url, true, isAddHeader, isSign, asJsonContent, params, callback);

                    }

                    @Override
                    public void onFail(int code,String msg) {
                        callback.onFail(new Exception("Code:" + code + " Msg:" + msg));
                        callback.onFail(msg,String.valueOf(code));
                    }
                });
                return null;
            } else {
                return postRequest(url, false, isAddHeader, isSign, asJsonContent, params, callback);
            }
        } else {
            return postRequest(url, isAddUserToken, isAddHeader, isSign, asJsonContent, params, callback);
        }

    }

}
