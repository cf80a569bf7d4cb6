/*
 * Click handler that passes the track and its surrounding list to a PlayTrackReference. Both kind
 * branches make the same call.
 */
package app.playlist.action

import app.playback.PlayTrackReference
import site.selmetec.music.data.model.TrackDto

internal class TrackListCallback(
    private val callback: PlayTrackReference,
    private val track: TrackDto,
    private val tracks: List<TrackDto>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (kind == 0) {
            callback.invoke(track, tracks)
        } else {
            callback.invoke(track, tracks)
        }
    }
}
