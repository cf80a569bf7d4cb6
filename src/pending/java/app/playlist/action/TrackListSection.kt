/*
 * Composes one row of the offline downloads list: the entry at the row index is converted to a
 * TrackDto through onPlayTrack and drawn by trackRowWithMenu, with a click callback and a menu
 * built from the entry, coroutine scope and callbacks. It uses the same skip test as the playlist
 * rows: 146 needs both inputs unchanged plus bit 128 from the caller.
 */
package app.playlist.action

import app.ui.compose.trackRowWithMenu
import kotlinx.coroutines.CoroutineScope
import lambdas.ComposableBlocks
import app.lazy.LazyItemScope
import app.cache.OfflineTrackEntry
import site.selmetec.music.data.model.TrackDto
import state.Composer
import state.MutableValue

class TrackListSection(
    private val offlineTracks: List<OfflineTrackEntry>,
    private val onPlayTrack: (OfflineTrackEntry) -> TrackDto,
    private val onLikeTrack: (TrackDto, List<TrackDto>) -> Unit,
    private val onDislikeTrack: List<TrackDto>,
    private val coroutineScope: CoroutineScope,
    private val onNavigateBack: (Any?, Any?) -> Any?,
    private val onToggleFullscreen: (Any?) -> Any?,
    private val onToggleMode: (String) -> Unit,
    private val downloadsState: MutableValue<List<OfflineTrackEntry>>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
        val index = p2
        val composer = p3
        // Change flags for the item scope and the index decide whether the row can be skipped
        var dirty = p4
        if ((p4 and 0xe) == 0) {
            dirty = (if (composer.changed(p1)) 4 else 2) or p4
        }
        if ((p4 and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val offlineEntry = offlineTracks[index]
            composer.startReplaceableGroup(811690377)
            // This conversion runs on every composition of the row, in addition to the list-wide
            // conversion LibraryContent does before emitting rows.
            val track = onPlayTrack(offlineEntry)
            val playback = onDislikeTrack
            // The click callback is built anew on each composition, unlike the remembered one in
            // PlaylistListSection; onDislikeTrack here is the converted list handed in by
            // LibraryContent.
            val onClick = TrackListCallback(onLikeTrack, track, playback, 0)
            trackRowWithMenu(
                track,
                onClick,
                null,
                ComposableBlocks.create(
                    composer,
                    1851363415,
                    PlaylistContentLambda(
                        coroutineScope,
                        onNavigateBack,
                        offlineEntry,
                        onToggleFullscreen,
                        onToggleMode,
                        downloadsState,
                    ),
                ),
                null,
                composer,
                3072,
                20,
            )
            // Closes the single group opened above; the skip path opens none.
            composer.end(false)
        }
    }
}
