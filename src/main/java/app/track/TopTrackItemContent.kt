package app.track

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.playback.SongActions
import app.ui.compose.TrackRow
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.TrackDto

/**
 * One of the artist page's top tracks: a track row (a track without a cover shows the artist's
 * photo); a tap plays it with the whole top-tracks list as the queue.
 */
class TopTrackItemContent(
    private val topTracks: List<Any>,
    private val onPlay: SongActions,
    private val artistState: MutableState<ArtistDto?>,
    private val topTracksState: MutableState<List<Any>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val track = topTracks[index] as TrackDto
        val shown = if (track.cover.isBlank()) track.copy(cover = artistState.value?.resolvedCover().orEmpty()) else track
        TrackRow(shown, { onPlay(track, topTracksState.value) }, Modifier)
    }
}
