/*
 * Asks the source to fetch with the token and returns nothing.
 */
package app.playback

import repository.SourceRepository

private suspend fun emitFetchJob(token: String, source: SourceRepository) {
    source.fetch(token)
}
