package com.dorritro.lms.sdk.utils;

import com.dorritro.lms.sdk.Config;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 请求参数工具
 */
public class ParamsUtil {

    /**
     * URL 编码，编码失败时原样返回
     */
    public static String encode(String value, String charset) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, charset == null ? "UTF-8" : charset);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 添加签名参数
     *
     * Adds appKey, timestamp (milliseconds) and nonce to the query, then sign: the upper-case MD5
     * hex of every query parameter sorted by name as "name=value" joined by "&", followed by
     * "&appSecret=" and Config.APP_SECRET (the same signing as the app's SignTool). Values are
     * signed before URL encoding.
     */
    public static void addCommonSignQueryParams(RequestParams params) {
        params.addQueryStringParameter("appKey", Config.APP_KEY);
        params.addQueryStringParameter("timestamp", String.valueOf(System.currentTimeMillis()));
        params.addQueryStringParameter("nonce", UUID.randomUUID().toString().replace("-", ""));
        Map<String, String> sorted = new TreeMap<>();
        for (KeyValue kv : params.getQueryStringParams()) {
            sorted.put(kv.key, kv.value == null ? "" : String.valueOf(kv.value));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append("&appSecret=").append(Config.APP_SECRET);
        params.addQueryStringParameter("sign", md5(text.toString()));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
