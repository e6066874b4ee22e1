package com.dorritro.btmobile.lib.http.converter

import app.http.converter.NullResponseConverter
import com.dorritro.btmobile.lib.bean.entity.NoBodyEntity
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * 无响应体的数据转换器工厂.
 *
 * Responses declared as NoBodyEntity or Void are never read and come back as null; any other
 * type is left to the factories added after this one.
 */
class NobodyConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return if (type == NoBodyEntity::class.java || type == Void::class.java) {
            NullResponseConverter.INSTANCE
        } else {
            null
        }
    }
}
