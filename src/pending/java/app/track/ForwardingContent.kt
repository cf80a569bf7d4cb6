/*
 * Forwards its six stored values to PlayerWidgets.showPlayerControl. The constructor's changed
 * value, OR 1, goes through ao.r_2.au, and the changed argument of invoke is not used.
 */
package app.track

import ui.PlayerWidgets

class ForwardingContent(
    val enabled: Boolean,
    val modifier: ba.n_2,
    val color: Long,
    val contentColor: Long,
    val flags: Int,
    val elevation: Float,
    val changed: Int,
) : (ao.m_2?, Int) -> Unit {

    override fun invoke(composer: ao.m_2?, changed: Int) {
        PlayerWidgets.showPlayerControl(enabled, modifier, color, contentColor, flags, elevation, composer, ao.r_2.au(this.changed or 1))
    }
}
