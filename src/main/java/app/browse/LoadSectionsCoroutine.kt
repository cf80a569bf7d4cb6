/*
 * Loads album and song lists for a genre or decade into Compose state, setting bottomPadding to
 * true while the load runs.
 */
package app.browse

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository

suspend fun loadSections(
    category: String,
    repo: MusicRepository,
    position: String,
    bottomPadding: MutableState<Boolean>,
    w: MutableState<List<Any>>,
    topPadding: MutableState<List<Any>>,
) {
    val empty = emptyList<Any>()
    bottomPadding.value = true
    // Both lists are cleared before loading, so the previous category's results are not shown
    // meanwhile; an unmatched category leaves them empty.
    w.value = empty
    topPadding.value = empty
    try {
        when (category) {
            "genre" -> {
                w.value = repo.loadGenreAlbums(position)
                topPadding.value = repo.loadGenreSongs(position)
            }
            "decade" -> {
                w.value = repo.loadDecadeAlbums(position)
            }
        }
    } catch (e: Exception) {
        // Any failure empties both lists, so a genre whose song call fails also drops the albums
        // it already loaded.
        w.value = empty
        topPadding.value = empty
    }
    bottomPadding.value = false
}
