package site.selmetec.music.data.api

import app.network.JsonCodec
import kotlinx.serialization.json.Json
import app.network.KotlinxConverterFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Builds the Retrofit instance for the Astra API with a lenient kotlinx.serialization JSON
 * converter. A trailing slash is appended to [baseUrl] when missing.
 */
fun createAstraApi(baseUrl: String, client: OkHttpClient): Retrofit {
    // Unknown keys are ignored, invalid or null values fall back to defaults, and nulls are not
    // encoded explicitly.
    val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
        explicitNulls = false
    }
    val contentType = "application/json".toMediaType()
    // Retrofit rejects a base URL without a trailing slash, so a base path "api" becomes "api/".
    val base = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"

    val retrofit = Retrofit.Builder()
        .baseUrl(base)
        .client(client)
        .addConverterFactory(KotlinxConverterFactory(contentType, JsonCodec(json)))
        .build()

    return retrofit
}
