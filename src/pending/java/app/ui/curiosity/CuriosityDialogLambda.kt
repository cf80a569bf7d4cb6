/*
 * Replays a call to ArtistCuriositySection with the progress and expanded values captured at
 * construction. It passes the saved changed flags, with their lowest bit set, through
 * updateChangedFlags, so the call can be handed out as a Composer-taking function.
 */
package app.ui.curiosity

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.ui.components.ArtistCuriositySection

class CuriosityDialogLambda(
    private val progress: Float?,
    private val expanded: Boolean,
    private val changed: Int,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        when (kind) {
            0 -> {
                val updatedFlags = updateChangedFlags(changed or 1)
                ArtistCuriositySection(progress, expanded, composer, updatedFlags)
            }
            else -> {
                val updatedFlags = updateChangedFlags(changed or 1)
                ArtistCuriositySection(progress, expanded, composer, updatedFlags)
            }
        }
    }
}
