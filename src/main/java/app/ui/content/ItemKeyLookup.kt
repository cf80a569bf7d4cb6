package app.ui.content

import site.selmetec.music.data.model.TrackDto

/**
 * The key or the content type of a lazy list's item at an index, by [kind]: 2 the key of an album's
 * track (its position and id, unique even where a track repeats), 4 the key of an artist page's top
 * track (its id), 3 and 5 a track's content type. The other kinds that the first commit
 * builds (the home rows' 9 to 14, the library's 29) come with the files that use them, still in
 * src/pending.
 */
class ItemKeyLookup(private val kind: Int, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any = when (kind) {
        2 -> "$index:" + (items[index] as TrackDto).resolvedId()
        4 -> (items[index] as TrackDto).resolvedId()
        3, 5 -> "track"
        else -> error("ItemKeyLookup kind $kind is not written yet")
    }
}
