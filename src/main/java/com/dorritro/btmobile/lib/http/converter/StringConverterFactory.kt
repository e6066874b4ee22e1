package com.dorritro.btmobile.lib.http.converter

import app.http.converter.StringBodyConverter
import app.http.converter.StringBodyConverter2
import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * 字符串的数据转换器工厂.
 *
 * A String response is read as text and a String request body is sent as plain text; other types
 * are left to the factories added after this one.
 */
class StringConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return if (type == String::class.java) StringBodyConverter.INSTANCE else null
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        return if (type == String::class.java) StringBodyConverter2 else null
    }

    companion object {
        @JvmField
        val PLAIN_TEXT_MEDIA_TYPE: MediaType = "text/plain; charset=UTF-8".toMediaType()

        @JvmStatic
        fun create() = StringConverterFactory()
    }
}
