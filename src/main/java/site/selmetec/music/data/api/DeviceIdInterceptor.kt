/*
 * Runs in the OkHttp chain: other paths pass through untouched, while matching requests get a
 * rewritten URL and header before proceeding. Query values already present and non-blank are kept,
 * and the cache is filled lazily on the first matching request.
 */
package site.selmetec.music.data.api

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import site.selmetec.music.data.repo.SessionRepository

/**
 * Adds the device id, device label and platform query params, plus an `X-Device-Id` header,
 * to every request whose path contains `player_api.php`. The device id and label are cached
 * once a non-blank value has been fetched.
 */
class DeviceIdInterceptor(
    private val session: SessionRepository,
) : Interceptor {

    /**
     * An empty string marks the value as not yet fetched, and a blank result counts the same, so
     * the fetch repeats on the next matching request.
     */
    private val cachedId = AtomicReference("")
    private val cachedLabel = AtomicReference("")

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val path = request.url.encodedPath
        if (!path.contains("player_api.php")) {
            return chain.proceed(request)
        }
        var deviceId = cachedId.get()
        if (deviceId.isBlank()) {
            // Blocks the calling OkHttp thread until the suspend call returns.
            deviceId = runBlocking { session.deviceId() }
            cachedId.set(deviceId)
        }
        var label = cachedLabel.get()
        if (label.isBlank()) {
            label = SessionRepository.deviceName()
            cachedLabel.set(label)
        }
        // setQueryParameter would replace existing values, but it runs only when the param is
        // missing or blank; for example, device_id= gets filled in.
        val url = request.url.newBuilder().apply {
            val existingDeviceId = request.url.queryParameter("device_id")
            if (existingDeviceId.isNullOrBlank()) {
                setQueryParameter("device_id", deviceId)
            }
            val existingLabel = request.url.queryParameter("device_label")
            if (existingLabel.isNullOrBlank()) {
                setQueryParameter("device_label", label)
            }
            val existingPlatform = request.url.queryParameter("platform")
            if (existingPlatform.isNullOrBlank()) {
                setQueryParameter("platform", "android")
            }
        }.build()
        // header replaces any existing X-Device-Id, so unlike the query params it is always
        // overwritten.
        val req = request.newBuilder()
            .url(url)
            .header("X-Device-Id", deviceId)
            .build()
        return chain.proceed(req)
    }
}
