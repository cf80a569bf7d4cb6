package app.lyrics.ui

import app.cache.OfflineStore
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.TrackDto

// Apaga a faixa no dispatcher de IO, atualiza o estado mutavel para false e avisa via onMessage.
class RemoveDownloadSuspendLambda(
    private val repository: OfflineStore,
    private val track: TrackDto,
    private val onMessage: (String) -> Unit,
    private val deleted: MutableState<Boolean>
) {
    suspend fun invoke() {
        val trackId = track.resolvedId()
        // The deletion runs on IO. The state update and the message below run after it finishes,
        // back in the caller's context.
        withContext(Dispatchers.IO) { repository.deleteTrack(trackId) }
        // If deleteTrack throws, deleted keeps its value and no message is sent.
        deleted.value = false
        onMessage("Removida dos downloads")
    }
}
