/*
 * Plugs into xUtils as a response parser that turns the response text into an object of the
 * requested class with fastjson. The hooks before and after the request do nothing.
 */
package com.dorritro.lms.sdk.network;

import com.alibaba.fastjson.JSON;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * xUtils 响应解析：把响应文本按 JSON 解析为请求的类型
 */
public class JsonResponseParser implements ResponseParser<String> {

    @Override
    public void beforeRequest(UriRequest request) {
    }

    @Override
    public void afterRequest(UriRequest request) {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) {
        return JSON.parseObject(result, resultClass);
    }
}
