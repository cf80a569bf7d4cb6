package app.offline

import app.cache.OfflineStore

/** Removes a download (file and index entry) by its track id; the library hands it kind 7. */
class OfflineActions(private val store: OfflineStore, private val kind: Int) : suspend (String) -> Unit {
    override suspend fun invoke(trackId: String) = store.deleteTrack(trackId)
}
