/*
 * Draws one item of a lazy playlist list: it looks up the playlist at the given position and shows
 * PlaylistRow with an action that adds the captured track to that playlist.
 */
package app.lyrics.ui

import app.cache.MusicRepository
import app.ui.content.PlaylistActionLambda
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

internal class PlaylistItemLambda(
    private val playlists: List<PlaylistDto>,
    private val scope: CoroutineScope,
    private val showToast: (String) -> Unit,
    private val repository: MusicRepository,
    private val track: TrackDto,
    private val busyState: MutableState<Boolean>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override operator fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // When changed says nothing about itemScope, the composer is asked: 4 marks it as changed
        // and 2 as unchanged.
        if (changed and 0xe == 0) {
            dirty = dirty or if (composer.changed(itemScope)) 4 else 2
        }
        // Index gets the same check, using 32 for changed and 16 for unchanged.
        if (changed and 0x70 == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // The row is skipped only if the masked dirty value equals 146 and skipping is allowed.
        // Here 2 and 16 mean both inputs are unchanged, the 128 bit must already be in changed,
        // and the low bit must be clear.
        if (dirty and 0x2db == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val pl = playlists[index]
            composer.startReplaceableGroup(1450346957)
            PlaylistRow(
                pl,
                PlaylistActionLambda(scope, showToast, pl, repository, track, busyState, 5),
                composer,
                0,
            )
            composer.endReplaceableGroup()
        }
    }
}
