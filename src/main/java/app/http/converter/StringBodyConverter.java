/*
 * Retrofit converter that reads a whole response body into a String and closes the body's source
 * whether reading succeeds or throws.
 */
package app.http.converter;

import java.io.IOException;
import java.nio.charset.Charset;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSource;

import retrofit2.Converter;

/**
 * 请求响应的数据转换器.
 *
 */
public final class StringBodyConverter implements Converter<ResponseBody, String> {

    public static final StringBodyConverter INSTANCE = new StringBodyConverter();

    @Override
    public String convert(ResponseBody value) throws IOException {
        BufferedSource source = value.source();
        String result;
        try {
            // 优先使用响应头中的字符集
            MediaType contentType = value.contentType();
            Charset charset;
            // Falls back to Charsets.UTF_8 when there is no content type or it names no charset.
            if (contentType == null || (charset = contentType.charset(Charsets.UTF_8)) == null) {
                charset = Charsets.UTF_8;
            }
            // readBomAsCharset consumes a leading byte-order mark and returns the charset it
            // signals, overriding the header charset; without a mark the chosen charset is used.
            result = source.readString(Util.readBomAsCharset(source, charset));
        } catch (Throwable e) {
            try {
                // The original failure is rethrown unchanged; closeFinally closes the source and
                // attaches any close error to e as suppressed.
                throw e;
            } finally {
                CloseableKt.closeFinally(source, e);
            }
        }
        // On success the source is closed with no cause, so a close failure reaches the caller.
        CloseableKt.closeFinally(source, null);
        return result;
    }
}
