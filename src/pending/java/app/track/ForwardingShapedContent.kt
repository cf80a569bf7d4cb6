/*
 * Re-calls PlayerWidgets.showEqualizerBars with the stored arguments. The stored changed value
 * gets OR 1 and passes through ao.r_2.au, while changedMask is passed on unchanged.
 */
package app.track

import ui.PlayerWidgets

class ForwardingShapedContent(
    val enabled: Boolean,
    val modifier: ba.n_2,
    val color: Long,
    val contentColor: Long,
    val flags: Int,
    val elevation: Float,
    val shape: BarShape,
    val changed: Int,
    val changedMask: Int,
) : (ao.m_2?, Int) -> Unit {

    override fun invoke(composer: ao.m_2?, changed: Int) {
        PlayerWidgets.showEqualizerBars(enabled, modifier, color, contentColor, flags, elevation, shape, composer, ao.r_2.au(this.changed or 1), this.changedMask)
    }
}
