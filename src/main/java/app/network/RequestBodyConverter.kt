/*
 * Turns a Retrofit body value into an OkHttp request body by encoding it with saver through
 * JsonCodec and tagging it with the fixed contentType.
 */
package app.network

import kotlinx.serialization.SerializationStrategy
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter

/** Writes a Retrofit @Body value as JSON through [JsonCodec]. */
class RequestBodyConverter<T>(
    private val contentType: MediaType,
    private val saver: SerializationStrategy<T>,
    private val json: JsonCodec,
) : Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody = json.toRequestBody(contentType, saver, value)
}
