/*
 * Moves JSON between kotlinx.serialization and OkHttp bodies for the Retrofit converters, using
 * the one Json instance for both directions.
 */
package app.network

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/** The JSON text format behind [KotlinxConverterFactory]: bodies are read and written as strings. */
class JsonCodec(val format: Json) {
    /**
     * The whole body is read into a String first; malformed JSON or a missing required field makes
     * decodeFromString throw out to the call.
     */
    fun <T> fromResponseBody(loader: DeserializationStrategy<T>, body: ResponseBody): T =
        format.decodeFromString(loader, body.string())

    fun <T> toRequestBody(contentType: MediaType, saver: SerializationStrategy<T>, value: T): RequestBody =
        format.encodeToString(saver, value).toRequestBody(contentType)
}
