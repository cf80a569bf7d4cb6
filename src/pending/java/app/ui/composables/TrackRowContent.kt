/*
 * Stores every argument of one MusicUi.playerTrackCard call and replays them when Compose invokes
 * the lambda with a composer. The file-level Suppress allows calling the internal
 * updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.composables

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.lyrics.ui.ActionLambda
import site.selmetec.music.data.model.TrackDto

// Recomposes the player track card with its captured arguments.
class TrackRowContent(
    private val track: TrackDto,
    private val selected: Boolean,
    private val weight: Float,
    private val onClick: () -> Unit,
    private val dragState: ActionLambda,
    private val modifier: Modifier,
    private val onOpen: () -> Unit,
    private val onMenu: () -> Unit,
    private val onShare: () -> Unit,
    private val onRemove: () -> Unit,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * The flags parameter is unused. The ten stored values are forwarded in declaration order, and
     * the stored changed bits are passed with the lowest bit set, which forces the card to
     * recompose.
     */
    override fun invoke(composer: Composer, flags: Int): Unit = MusicUi.playerTrackCard(
        track,
        selected,
        weight,
        onClick,
        dragState,
        modifier,
        onOpen,
        onMenu,
        onShare,
        onRemove,
        composer = composer,
        changed = updateChangedFlags(changed or 1),
    )
}
