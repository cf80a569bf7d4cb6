/*
 * Re-calls MusicUiKt.micButton with the stored click action and arguments. It passes the stored
 * changed value OR 1 through ao.r_2.au.
 */
package app.track

import app.ui.compose.MusicUiKt

class ForwardingSection(
    val onClick: () -> Unit,
    val enabled: Boolean,
    val modifier: ba.n_2,
    val elevation: Float,
    val changed: Int,
) : (ao.m_2?, Int) -> Unit {

    override fun invoke(composer: ao.m_2?, changed: Int) {
        MusicUiKt.micButton(onClick, enabled, modifier, elevation, composer, ao.r_2.au(this.changed or 1))
    }
}
