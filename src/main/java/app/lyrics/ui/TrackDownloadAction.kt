/*
 * Downloads a track for offline use by running TrackDownloadResolver on the IO dispatcher, then
 * reports the Result through onMessage and marks the track downloaded on success.
 */
package app.lyrics.ui

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import app.cache.OfflineStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto

class TrackDownloadAction(
    private val loading: MutableState<Boolean>,
    private val repository: MusicRepository,
    private val track: TrackDto,
    private val mediaDownloader: OfflineStore,
    private val onMessage: (String) -> Unit,
    private val downloaded: MutableState<Boolean>
) {
    suspend fun run() {
        loading.value = true
        withContext(Dispatchers.IO) {
            // The resolver returns a Result rather than throwing, so the loading flag is lowered
            // before either branch runs.
            TrackDownloadResolver(repository, track, mediaDownloader).invoke()
        }.also { loading.value = false }.fold(
            onSuccess = {
                downloaded.value = true
                onMessage("Baixada para ouvir offline")
            },
            onFailure = { onMessage(it.message ?: "Falha no download") }
        )
    }
}
