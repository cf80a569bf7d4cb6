/*
 * Picks the server base URL the app should use and saves it through SessionRepository. The
 * bootstrap config is fetched first, and its server list plus the stored session URL become an
 * ordered candidate set. Unless a refresh is forced, the stored URL is kept while it passes a
 * health check. Otherwise the first reachable candidate wins, then the first candidate, then a
 * built-in default. Every path saves the chosen URL before returning it with the config.
 */
package app.bootstrap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import site.selmetec.music.data.repo.SessionRepository

private const val DEFAULT_SERVER_URL = "https://music.example"

class ServerUrlResolver(
    val httpClient: OkHttpClient,
    private val sessionRepository: SessionRepository,
) {
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun resolveServerUrl(forceRefresh: Boolean): ResolveResult {
        // A failing repository read counts as having no stored URL.
        val currentSessionUrl = runCatching { sessionRepository.getServerUrl() }.getOrDefault("")
        // Yields null when the config can't be fetched or parsed, which leaves only the stored URL
        // as a candidate.
        val cfg = withContext(Dispatchers.IO) { fetchBootstrapCfg() }

        // Servers from the bootstrap config first, then the stored session URL.
        val candidates = LinkedHashSet<String>()
        // LinkedHashSet keeps config order and drops duplicates, so a stored URL already listed
        // keeps its config position.
        cfg?.dns?.map { normalizeUrl(it) }
            ?.filterTo(candidates) { it.isNotBlank() }
        if (currentSessionUrl.isNotBlank()) {
            candidates.add(normalizeUrl(currentSessionUrl))
        }

        if (candidates.isNotEmpty()) {
            // Keep the stored server while it still answers, unless a refresh is forced.
            if (!forceRefresh && currentSessionUrl.isNotBlank()) {
                val normalizedCurrent = normalizeUrl(currentSessionUrl)
                // A stored URL that fails here is probed again in the loop below.
                if (withContext(Dispatchers.IO) { isReachable(normalizedCurrent) }) {
                    sessionRepository.saveServerUrl(normalizedCurrent)
                    return ResolveResult(normalizedCurrent, cfg, true)
                }
            }

            // Candidates are probed one at a time in set order, and the first healthy one is
            // saved.
            for (candidate in candidates) {
                if (withContext(Dispatchers.IO) { isReachable(candidate) }) {
                    sessionRepository.saveServerUrl(candidate)
                    return ResolveResult(candidate, cfg, false)
                }
            }

            // No candidate answered, so the first one is saved without a check.
            val fallback = candidates.first()
            sessionRepository.saveServerUrl(fallback)
            return ResolveResult(fallback, cfg, true)
        }

        // Reached only with no usable candidates; the URL is saved without a reachability check.
        val url = normalizeUrl(
            if (currentSessionUrl.isBlank()) DEFAULT_SERVER_URL
            else currentSessionUrl
        )
        if (url.isNotBlank()) sessionRepository.saveServerUrl(url)
        return ResolveResult(url, cfg, true)
    }

    /** The trusted base for update downloads: the server the app talks to. */
    suspend fun getBaseUrl(): String = sessionRepository.getServerUrl()

    /**
     * Each call builds a new HealthChecker for the URL and this resolver.
     */
    fun isReachable(url: String): Boolean = HealthChecker(url, this).isHealthy()

    /** The bootstrap config (mirror servers and the update manifest), or null when it can't be read. */
    private fun fetchBootstrapCfg(): BootstrapCfg? {
        val url = sessionRepository.bootstrapUrl()
        return runCatching {
            val request = Request.Builder().url(url).get().header("Accept", "application/json").build()
            httpClient.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                // A non-2xx status or a blank body gives null, and runCatching turns network or
                // decode errors into null as well.
                if (!response.isSuccessful || body.isBlank()) null else json.decodeFromString(BootstrapCfg.serializer(), body)
            }
        }.getOrNull()
    }

    private fun normalizeUrl(raw: String): String =
        raw.trim()
            .takeIf { it.isNotEmpty() }
            ?.let {
                val withScheme = if (it.startsWith("http://") || it.startsWith("https://")) {
                    it
                } else {
                    "https://$it"
                }
                withScheme.trimEnd('/')
            }
            .orEmpty()

}
