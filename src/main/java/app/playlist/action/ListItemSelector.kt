/*
 * Returns one value per list row or layout pass, chosen by the integer kind fixed at construction.
 * For the index kinds the argument is a row position taken from any Number, and the result is
 * either a string built from that row's DTO id or null. For kinds 9, 10 and every unlisted kind,
 * the argument is a placement scope, and each element of items is a measured child placed at the
 * origin. Items must hold the type each kind casts to, or the call fails with a
 * ClassCastException.
 */
package app.playlist.action

import app.avatar.AvatarOption
import androidx.compose.ui.layout.Placeable.PlacementScope as LayoutPlacer
import androidx.compose.ui.layout.Placeable as MeasuredChild
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.GenreChip
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

// One class backs many small list lambdas; kind picks whether it yields an
// item key, a null content type or places the measured children.
class ListItemSelector(
    private val kind: Int,
    private val items: List<*>,
) : (Any?) -> Any? {
    /**
     * Every index kind throws IndexOutOfBoundsException for a position outside items, and a wrong
     * element type fails the cast instead of returning null.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val index = (p1 as Number).toInt()
                // The fetched element is discarded, so the read only performs the bounds check,
                // and every row gets null.
                items[index]
                return null
            }
            1 -> {
                val index = (p1 as Number).toInt()
                val reference = items[index] as ArtistDto
                val id = reference.resolvedId()
                // A blank id falls back to the artist's resolved name: an id of only spaces with
                // name X yields X, while id 42 yields 42 whatever the name.
                return if (id.isBlank()) reference.resolvedName() else id
            }
            2 -> {
                val index = (p1 as Number).toInt()
                items[index]
                return null
            }
            3 -> {
                val index = (p1 as Number).toInt()
                val reference = items[index] as TrackDto
                return reference.resolvedId()
            }
            4 -> {
                val index = (p1 as Number).toInt()
                items[index]
                return null
            }
            5 -> {
                val index = (p1 as Number).toInt()
                val reference = items[index] as TrackDto
                return reference.resolvedId()
            }
            6 -> {
                val index = (p1 as Number).toInt()
                items[index]
                return null
            }
            7 -> {
                val index = (p1 as Number).toInt()
                val reference = items[index] as PlaylistDto
                return reference.resolvedId()
            }
            8 -> {
                val index = (p1 as Number).toInt()
                items[index]
                return null
            }
            9 -> {
                // Both placement kinds put every child at (0, 0) with place, which ignores layout
                // direction, so the children overlap at the left edge.
                val placer = p1 as LayoutPlacer
                for (index in items.indices) {
                    with(placer) { (items[index] as MeasuredChild).place(0, 0) }
                }
                return Unit
            }
            10 -> {
                val placer = p1 as LayoutPlacer
                for (index in 0..items.lastIndex) {
                    with(placer) { (items[index] as MeasuredChild).place(0, 0) }
                }
                return Unit
            }
            11 -> {
                val index = (p1 as Number).toInt()
                val reference = items[index] as ArtistDto
                return reference.resolvedId()
            }
            12 -> {
                val index = (p1 as Number).toInt()
                items[index]
                return null
            }
            13 -> {
                val index = (p1 as Number).toInt()
                val reference = items[index] as ArtistDto
                return reference.resolvedId()
            }
            14 -> {
                val index = (p1 as Number).toInt()
                items[index]
                return null
            }
            15 -> {
                val index = (p1 as Number).toInt()
                // Genre chips use the same fallback as artists: a blank id yields the chip's
                // resolved name.
                val id = (items[index] as GenreChip).id
                return if (id.isBlank()) (items[index] as GenreChip).resolvedName() else id
            }
            16 -> {
                val index = (p1 as Number).toInt()
                val reference = items[index] as AvatarOption
                return reference.id
            }
            17 -> {
                val index = (p1 as Number).toInt()
                items[index]
                return null
            }
            18 -> {
                val index = (p1 as Number).toInt()
                // Queue keys join the track id with the pair's first value, so the same track
                // listed twice gets distinct strings: Pair(3, track with id abc) gives q-abc-3.
                return "q-" + ((items[index] as Pair<*, *>).second as TrackDto).resolvedId() + "-" +
                    (items[index] as Pair<*, *>).first
            }
            19 -> {
                val index = (p1 as Number).toInt()
                val reference = items[index] as PlaylistDto
                return reference.resolvedId()
            }
            20 -> {
                val index = (p1 as Number).toInt()
                items[index]
                return null
            }
            21 -> {
                val index = (p1 as Number).toInt()
                items[index]
                return null
            }
            22 -> {
                val index = (p1 as Number).toInt()
                val reference = items[index] as TrackDto
                // The t- prefix, like a- in kind 25, lets a track and an artist with the same id 7
                // still give different strings, t-7 and a-7.
                return "t-" + reference.resolvedId()
            }
            23 -> {
                val index = (p1 as Number).toInt()
                items[index]
                return null
            }
            24 -> {
                val index = (p1 as Number).toInt()
                items[index]
                return null
            }
            25 -> {
                val index = (p1 as Number).toInt()
                val reference = items[index] as ArtistDto
                return "a-" + reference.resolvedId()
            }
            26 -> {
                val index = (p1 as Number).toInt()
                items[index]
                return null
            }
            else -> {
                // Any kind not listed above, negative ones included, lands here and uses
                // placeRelative, which mirrors x in right-to-left layouts, so offset 0 puts
                // children at the start edge.
                val placer = p1 as LayoutPlacer
                for (index in items.indices) {
                    with(placer) { (items[index] as MeasuredChild).placeRelative(0, 0) }
                }
                return Unit
            }
        }
    }
}
