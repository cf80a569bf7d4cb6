/*
 * Probes a server by sending a GET to its health endpoint through the resolver's shared HTTP
 * client and reports whether it answered.
 */
package app.bootstrap

import app.ui.compose.normalizeUrl
import okhttp3.Request

/** internal, не предназначен для внешних потребителей. */
internal class HealthChecker(
    private val rawUrl: String,
    private val service: ServerUrlResolver
) {
    fun isHealthy(): Boolean {
        return try {
            val url = rawUrl.normalizeUrl()
            val req = Request.Builder()
                .url("$url/health.php")
                .get()
                .header("Accept", "*/*")
                .build()
            // Any status from 200 to 499 counts as healthy, so a 404 passes; only 5xx responses or
            // thrown errors fail the check.
            service.httpClient.newCall(req).execute().use { resp -> resp.code in 200..499 }
        } catch (_: Throwable) {
            false // пустой URL/битый DNS/refused — не кандидат
        }
    }
}
