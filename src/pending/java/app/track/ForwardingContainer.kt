/*
 * Calls ComposeScreens.scaleModifier with the stored arguments. It passes the stored changed value
 * OR 1 through ao.r_2.au and does not use the incoming changed.
 */
package app.track

import app.screen.ComposeScreens

class ForwardingContainer(
    val modifier: ba.n_2,
    val elevation: Float,
    val changed: Int,
) : (ao.m_2?, Int) -> Unit {

    override fun invoke(composer: ao.m_2?, changed: Int) {
        ComposeScreens.scaleModifier(modifier, elevation, composer, ao.r_2.au(this.changed or 1))
    }
}
