/*
 * Wraps a track and a callback as a no-argument function. Kind 1, which the secondary constructor
 * sets, calls back only when artistId is non-blank, and every other kind always calls back.
 */
package app.track

import site.selmetec.music.data.model.TrackDto

class TrackAction(
    val onTrack: (TrackDto) -> Unit,
    val track: TrackDto,
    val kind: Int,
) : () -> Unit {
    constructor(track: TrackDto, onTrack: (TrackDto) -> Unit) : this(onTrack, track, 1)

    override fun invoke() {
        when (kind) {
            1 -> if (!track.artistId.isBlank()) onTrack(track)
            else -> onTrack(track)
        }
    }
}
