package app.core

/**
 * The start-up server check: resolves and stores the server the app talks to. A failure leaves the
 * stored server as it was.
 */
suspend fun ServerCheckTask(container: AppContainer) {
    runCatching { container.serverUrlResolver.resolveServerUrl(forceRefresh = false) }
}
