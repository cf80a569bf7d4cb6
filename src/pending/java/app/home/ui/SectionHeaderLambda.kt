/*
 * Keeps the arguments of one AboutHeader call so it can be repeated from a Composer and an int.
 * The int given to invoke is ignored; the call uses the captured changedFlags with its lowest bit
 * set, so 0x10 becomes 0x11.
 */
package app.home.ui

import app.cache.MusicCache
import app.playback.PlayTrackReference
import app.ui.about.AboutHeader
import app.profile.StateResetAction
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class SectionHeaderLambda(
    val title: String,
    val subtitle: String,
    val key: String,
    val repository: MusicCache,
    val style: StateResetAction,
    val onSelect: PlayTrackReference,
    val icon: (Any?) -> Unit,
    val elevation: Float,
    val changedFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        val changed1 = updateChangedFlags(changedFlags or 1)
        AboutHeader(title, subtitle, key, repository, style, onSelect, icon, elevation, composer, changed1)
    }
}
