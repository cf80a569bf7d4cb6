package app.voice

import be.ab_2

data class PlayCommand(val query: String) : ab_2() {
    /**
     * Overrides the data-class form so output reads Play(query=...).
     */
    override fun toString(): String = "Play(query=$query)"
}
