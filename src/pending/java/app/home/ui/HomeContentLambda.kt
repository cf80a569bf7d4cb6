/*
 * Holds every argument of one showGenreList call, including two captured flag words, so the same
 * call can be repeated later from just a Composer and an int. The int passed to invoke is never
 * read; both flag words come from the fields set at construction.
 */
package app.home.ui

import app.cache.ExploreCacheStore
import app.cache.MusicCache
import app.playback.OpenEntityRef
import app.playback.PlayTrackReference
import app.ui.flow.ReadyPlaylistRouter
import app.ui.util.showGenreList
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

class HomeContentLambda(
    val modifier: PaddingValues,
    val sectionIndex: Int,
    val repository: MusicCache,
    val items: List<TrackDto>,
    val playlists: List<PlaylistDto>,
    val mood: String,
    val onClick: ExploreCacheStore,
    val onPlay: OpenEntityRef,
    val onLike: OpenEntityRef,
    val onMore: OpenEntityRef,
    val titleSlot: ReadyPlaylistRouter,
    val subtitleSlot: ReadyPlaylistRouter,
    val onSelect: PlayTrackReference,
    val itemContent: (Any?) -> Unit,
    val placeholder: (Any?) -> Unit,
    val changedFlags: Int,
    val changedFlagsNext: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Only the first flag word gets its lowest bit set before both go through
        // updateChangedFlags; for example a captured 0x10 becomes 0x11, while changedFlagsNext
        // keeps its bits.
        val changed1 = updateChangedFlags(changedFlags or 1)
        val changed2 = updateChangedFlags(changedFlagsNext)
        showGenreList(modifier, sectionIndex, repository, items, playlists, mood, onClick, onPlay, onLike, onMore, titleSlot, subtitleSlot, onSelect, itemContent, placeholder, composer, changed1, changed2)
    }
}
