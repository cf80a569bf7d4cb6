package app.ui.detail

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import app.cache.collectArtistTracks
import app.playback.SongActions
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.TrackDto

/**
 * The artist page's play and shuffle buttons: gathers the artist's tracks (the top tracks shown,
 * then the albums' tracks, up to [LIMIT]; fetched when the page holds none yet) and plays the first
 * with all of them as the queue, shuffled first when [shuffle]. Nothing plays when none is found.
 * The busy state blocks a second start while this one runs.
 */
class PlayArtistCoroutine(
    private val shuffle: Boolean,
    private val onPlay: SongActions,
    private val playBusyState: MutableState<Boolean>,
    private val repository: MusicRepository,
    private val artistId: String,
    private val topTracksState: MutableState<List<Any>>,
    private val albumsState: MutableState<List<Any>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        playBusyState.value = true
        val tracks = collectArtistTracks(
            LIMIT,
            topTracksState.value.filterIsInstance<TrackDto>(),
            albumsState.value.filterIsInstance<AlbumDto>(),
            repository,
            artistId,
        )
        val queue = if (shuffle) tracks.shuffled() else tracks
        queue.firstOrNull()?.let { onPlay(it, queue) }
        playBusyState.value = false
    }

    companion object {
        const val LIMIT = 50
    }
}
