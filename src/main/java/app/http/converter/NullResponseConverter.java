/*
 * Retrofit converter that ignores every response body and returns null, for calls typed Void;
 * INSTANCE is shared.
 */
package app.http.converter;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 请求响应的数据转换器.
 *
 */
public final class NullResponseConverter implements Converter<ResponseBody, Void> {

    public static final NullResponseConverter INSTANCE = new NullResponseConverter();

    @Override
    public Void convert(ResponseBody value) {
        return null;
    }
}
