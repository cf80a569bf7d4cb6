/*
 * Gives callers one suspend call that returns the container's current API instance.
 */
package app.core

import site.selmetec.music.data.api.AstraApi

/** Обёртка над [AppContainer.resolveApi]. */
class ApiFetcher(private val container: AppContainer) {
    suspend fun fetch(): AstraApi = container.resolveApi()
}
