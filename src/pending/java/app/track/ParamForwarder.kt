/*
 * One callback class serves two targets. The modifier constructor sets mode 0, which later calls
 * PlayerWidgets.showMiniEqualizer. The action constructor sets mode 1, which calls
 * ControlButtons.actionButton. Both pass flags OR 1 through ao.r_2.au.
 */
package app.track

import controls.ControlButtons
import ui.PlayerWidgets

class ParamForwarder : (ao.m_2?, Int) -> Unit {

    val mode: Int
    val color: Long
    /**
     * Holds the modifier in mode 0 and the action in mode 1. invoke casts it back by mode, so each
     * constructor must set the matching pair.
     */
    val target: Any
    val enabled: Boolean
    val flags: Int

    constructor(color: Long, action: () -> Unit, enabled: Boolean, flags: Int) {
        this.mode = 1
        this.color = color
        this.target = action
        this.enabled = enabled
        this.flags = flags
    }

    constructor(enabled: Boolean, modifier: ba.n_2, color: Long, flags: Int) {
        this.mode = 0
        this.enabled = enabled
        this.target = modifier
        this.color = color
        this.flags = flags
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: ao.m_2?, changed: Int) {
        when (this.mode) {
            0 -> PlayerWidgets.showMiniEqualizer(this.enabled, this.target as ba.n_2, this.color, composer, ao.r_2.au(this.flags or 1))
            else -> ControlButtons.actionButton(this.color, this.target as () -> Unit, this.enabled, composer, ao.r_2.au(this.flags or 1))
        }
    }
}
