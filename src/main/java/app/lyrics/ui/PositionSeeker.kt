/*
 * Turns a numeric position into a player seek by truncating the value to Long and passing it to
 * seekTo, whatever the mode.
 */
package app.lyrics.ui

import app.player.PlaybackController

internal class PositionSeeker(private val player: PlaybackController, private val mode: Int) : Function1<Number, Unit> {
    override fun invoke(p1: Number) {
        when (mode) {
            0 -> player.seekTo(p1.toLong())
            1 -> player.seekTo(p1.toLong())
            2 -> player.seekTo(p1.toLong())
            else -> player.seekTo(p1.toLong())
        }
    }
}
