/*
 * Adds one track to one playlist through the repository from a coroutine, then resets a shared
 * busy flag and shows a toast that names the playlist on success or gives a generic message
 * otherwise.
 */
package app.lyrics.ui

import app.cache.MusicRepository
import app.cache.addTrackToPlaylist
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.cancellation.CancellationException
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

internal class AddTrackToPlaylistCoroutine(
    private val showToast: (String) -> Unit,
    private val pl: PlaylistDto,
    private val repository: MusicRepository,
    private val tr: TrackDto,
    private val busyState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any failure other than cancellation counts as "not added".
        val added = runCatching {
            // Id resolution is inside runCatching as well, so an exception here also leads to the
            // failure toast instead of escaping.
            val playlistId = pl.resolvedId()
            val trackId = tr.resolvedId()
            // If this throws CancellationException, it is rethrown below, which skips both the
            // flag reset and the toast.
            repository.addTrackToPlaylist(playlistId, trackId)
        }.onFailure { if (it is CancellationException) throw it }.getOrDefault(false)
        // The busy flag is cleared on every completed outcome, before the toast is shown.
        busyState.value = false
        showToast(
            when (added) {
                true
                    -> "Adicionada a ${pl.resolvedName()}"
                else
                    -> "Não foi possível adicionar"
            }
        )
    }
}
