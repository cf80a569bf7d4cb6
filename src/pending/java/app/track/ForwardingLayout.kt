/*
 * Re-calls PlayerWidgets.showDecoratedBox with the stored arguments. It passes the stored changed
 * value OR 1 through ao.r_2.au.
 */
package app.track

import ui.PlayerWidgets

class ForwardingLayout(
    val enabled: Boolean,
    val elevation: Float,
    val modifier: ba.n_2,
    val color: Long,
    val changed: Int,
) : (ao.m_2?, Int) -> Unit {

    override fun invoke(composer: ao.m_2?, changed: Int) {
        PlayerWidgets.showDecoratedBox(enabled, elevation, modifier, color, composer, ao.r_2.au(this.changed or 1))
    }
}
