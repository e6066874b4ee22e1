/*
 * Retrofit converter that wraps a String argument as a RequestBody with StringConverterFactory's
 * plain-text media type.
 */
package app.http.converter

import com.dorritro.btmobile.lib.http.converter.StringConverterFactory
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter

internal object StringBodyConverter2 : Converter<String, RequestBody> {
    override fun convert(value: String) = value.toRequestBody(StringConverterFactory.PLAIN_TEXT_MEDIA_TYPE)
}
