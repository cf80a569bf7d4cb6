package common

import site.selmetec.music.data.model.TrackDto

/** A track list's item keys (kind 2: the position and the track id, unique even where a track repeats) and content types (any other kind). */
class TrackListKey(private val kind: Int, private val tracks: List<TrackDto>) : (Int) -> Any {
    override fun invoke(index: Int): Any = when (kind) {
        2 -> "$index:" + tracks[index].resolvedId()
        else -> "track"
    }
}
