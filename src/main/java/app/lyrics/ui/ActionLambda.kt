/*
 * Turns a captured integer into one playback command: each invoke calls a single
 * PlaybackController method picked by id.
 */
package app.lyrics.ui

import app.player.PlaybackController

internal class ActionLambda(
    private val controller: PlaybackController,
    private val id: Int,
) : () -> Unit {
    /**
     * From id 1 upward the actions repeat every five ids: repeat, shuffle, previous, play/pause,
     * next. Id 0 also toggles play/pause, and any id above 14 or below 0 plays next. Example: 7
     * toggles shuffle.
     */
    override fun invoke() =
        when (id) {
            0 -> controller.togglePlayPause()
            1 -> controller.cycleRepeatMode()
            2 -> controller.toggleShuffle()
            3 -> controller.playPrevious()
            4 -> controller.togglePlayPause()
            5 -> controller.playNext(false)
            6 -> controller.cycleRepeatMode()
            7 -> controller.toggleShuffle()
            8 -> controller.playPrevious()
            9 -> controller.togglePlayPause()
            10 -> controller.playNext(false)
            11 -> controller.cycleRepeatMode()
            12 -> controller.toggleShuffle()
            13 -> controller.playPrevious()
            14 -> controller.togglePlayPause()
            else -> controller.playNext(false)
        }
}
