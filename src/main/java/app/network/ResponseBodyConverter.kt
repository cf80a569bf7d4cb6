package app.network

import kotlinx.serialization.DeserializationStrategy
import okhttp3.ResponseBody
import retrofit2.Converter

/** Reads a Retrofit response body as JSON through [JsonCodec]. */
class ResponseBodyConverter<T>(
    private val loader: DeserializationStrategy<T>,
    private val json: JsonCodec,
) : Converter<ResponseBody, T> {
    override fun convert(value: ResponseBody): T = value.use { json.fromResponseBody(loader, it) }
}
