/*
 * Connects kotlinx.serialization to Retrofit. For each request or response type, it looks up a
 * serializer in the codec's serializers module and wraps it in a converter paired with the codec.
 * Request converters also carry the configured media type.
 */
package app.network

import app.network.RequestBodyConverter
import app.network.ResponseBodyConverter
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.serializer
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class KotlinxConverterFactory(
    val mediaType: MediaType,
    val json: JsonCodec,
) : Converter.Factory() {
    @OptIn(ExperimentalSerializationApi::class)
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody> {
        // The lookup throws when the module has no serializer for the type. The factory never
        // returns null, so Retrofit does not fall through to later factories for that type.
        val serializer = json.format.serializersModule.serializer(type)
        return RequestBodyConverter(mediaType, serializer, json)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *> {
        @OptIn(ExperimentalSerializationApi::class)
        val serializer = json.format.serializersModule.serializer(type)
        return ResponseBodyConverter(serializer, json)
    }
}
