package app.bootstrap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import site.selmetec.music.data.repo.SessionRepository

private const val DEFAULT_SERVER_URL = "https://music.example"

internal class ServerUrlResolver(
    private val client: OkHttpClient,
    private val sessionRepository: SessionRepository,
) {
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun resolveServerUrl(forceRefreshSessionCache: Boolean): ResolveResult {
        // A failure reading the stored URL is treated the same as having no stored URL.
        val currentSessionUrl = runCatching { sessionRepository.getServerUrl() }.getOrDefault("")
        val cfg = withContext(Dispatchers.IO) { fetchBootstrapCfg() }

        // Servers from the bootstrap config first, then the stored session URL.
        val candidates = LinkedHashSet<String>()
        cfg?.dns?.map { normalizeUrl(it) }
            ?.filterTo(candidates) { it.isNotBlank() }
        if (currentSessionUrl.isNotBlank()) {
            candidates.add(normalizeUrl(currentSessionUrl))
        }

        if (candidates.isNotEmpty()) {
            // Keep the stored server while it still answers, unless a refresh is forced.
            if (!forceRefreshSessionCache && currentSessionUrl.isNotBlank()) {
                val normalizedCurrent = normalizeUrl(currentSessionUrl)
                // The stored server is probed before the list, so it wins even when config servers
                // come first.
                if (withContext(Dispatchers.IO) { isReachable(normalizedCurrent) }) {
                    sessionRepository.saveServerUrl(normalizedCurrent)
                    return ResolveResult(normalizedCurrent, cfg, true)
                }
            }

            for (candidate in candidates) {
                if (withContext(Dispatchers.IO) { isReachable(candidate) }) {
                    sessionRepository.saveServerUrl(candidate)
                    return ResolveResult(candidate, cfg, false)
                }
            }

            // When no candidate answers, the first one is still saved and returned rather than
            // failing.
            val fallback = candidates.first()
            sessionRepository.saveServerUrl(fallback)
            return ResolveResult(fallback, cfg, true)
        }

        val url = normalizeUrl(
            if (currentSessionUrl.isBlank()) DEFAULT_SERVER_URL
            else currentSessionUrl
        )
        if (url.isNotBlank()) sessionRepository.saveServerUrl(url)
        return ResolveResult(url, cfg, true)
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
