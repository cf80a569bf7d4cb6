/*
 * Composes one row of an open playlist's track list: the row index picks a TrackDto from
 * playlists, a click action is cached across recompositions, and trackRowWithMenu draws the row
 * with a menu built from the playlist, coroutine scope and callbacks. A row whose scope and index
 * are unchanged may skip composing.
 */
package app.playlist.action

import app.music.ui.TrackClickAction
import app.ui.compose.trackRowWithMenu
import kotlinx.coroutines.CoroutineScope
import lambdas.ComposableBlocks
import app.lazy.LazyItemScope
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto
import state.Composer
import state.MutableValue
import state.SlotMarker

class PlaylistListSection(
    private val playlists: List<TrackDto>,
    private val onTabSelect: (TrackDto, List<TrackDto>) -> Unit,
    private val downloadsState: MutableValue<List<TrackDto>>,
    private val filteredDownloads: PlaylistDto,
    private val genreLabel: CoroutineScope,
    private val onPlayTrack: (String) -> Unit,
    private val onShufflePlay: suspend (String, String) -> Boolean,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
        val index = p2
        val composer = p3
        // Change flags for the item scope and the index decide whether the row can be skipped
        var dirty = p4
        // When the caller gave no flags for p1 in bits 0xe, the composer is asked, giving 4 for
        // changed and 2 for same; the index gets 32 or 16 in bits 0x70 the same way.
        if ((p4 and 0xe) == 0) {
            dirty = (if (composer.changed(p1)) 4 else 2) or p4
        }
        if ((p4 and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skipping needs 146 = 2 + 16 + 128: both inputs unchanged plus bit 128 from the caller.
        // With p4 = 128 and nothing changed, dirty becomes 146 and the row is skipped, while p4 =
        // 0 gives 18 and the row is composed.
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val playlist = playlists[index]
            composer.startReplaceableGroup(807502587)
            composer.startReplaceableGroup(1688617802)
            val click = onTabSelect
            // The click action is remembered until the callback or the track changes
            val invalid = composer.changed(click) or composer.changed(playlist)
            // The inner group holds only this cached action and is ended before the row is drawn;
            // the outer group ends last, and the skip path opens neither.
            var remembered = composer.rememberedValue()
            if (invalid || remembered === SlotMarker.EMPTY) {
                remembered = TrackClickAction(click, playlist, downloadsState, 4)
                composer.updateRememberedValue(remembered)
            }
            val onClick = remembered as () -> Unit
            composer.end(false)
            trackRowWithMenu(
                playlist,
                onClick,
                null,
                ComposableBlocks.create(
                    composer,
                    -1657309745,
                    PlaylistContentLambda(
                        filteredDownloads,
                        genreLabel,
                        onPlayTrack,
                        onShufflePlay,
                        playlist,
                        downloadsState,
                    ),
                ),
                null,
                composer,
                3072,
                20,
            )
            composer.end(false)
        }
    }
}
