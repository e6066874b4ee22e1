/*
 * Public snake_case fields, one for each token response value; the class has no logic of its own.
 */
package com.dorritro.lms.sdk.bean;

import com.dorritro.lms.sdk.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 登录（OAuth 令牌）响应，由 x.http().postSync(params, LoginInfo.class) 解析
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LoginInfo {
    public String access_token;
    public String token_type;
    public String refresh_token;
    /**
     * A plain long, which the class never turns into a date.
     */
    public long expires_in;
    public String scope;
    public String license;
    public long user_id;
}
