/*
 * Drives a music search screen in Compose. It keeps the typed query, builds local suggestions from
 * a fixed artist list and the genre chips, and runs the remote search through onSearch whenever
 * the trimmed query changes. Results go into searchResult, and the LazyColumn chooses its sections
 * from hasQuery, isLoading, the suggestions and whether every result list is empty. For the top
 * result it compares the scores of the first track and the first artist, then takes the winner out
 * of its own list and shows it in a highlighted card. A pendingQuery from outside replaces the
 * typed query once, and the screen then reports it as consumed.
 */
package app.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.compose.ArtistRow
import app.ui.compose.SearchSuggestionRow
import app.ui.compose.TrackRow
import app.ui.util.MusicHelpers.Companion.scoreArtistMatch
import app.ui.util.MusicHelpers.Companion.scoreTrackMatch
import site.selmetec.music.data.model.GenreChip
import text.normalizeForSearch
import site.selmetec.music.data.model.SearchResponse

/**
 * Fallback chips, used only when none of the genres passed in has a nonblank resolved name.
 */
val genreChips = listOf(
    GenreChip(name = "Funk BR"),
    GenreChip(name = "Sertanejo"),
    GenreChip(name = "Pagode"),
    GenreChip(name = "Rock"),
    GenreChip(name = "Pop"),
    GenreChip(name = "Rap / Trap"),
    GenreChip(name = "Eletrônica"),
    GenreChip(name = "Reggae"),
    GenreChip(name = "MPB"),
    GenreChip(name = "Gospel"),
)
/**
 * Fixed names that are searched for suggestions only; they are independent of what onSearch
 * returns.
 */
val artistNames = listOf(
    "Marília Mendonça", "Anitta", "Matuê", "Jorge & Mateus", "Gusttavo Lima",
    "Coldplay", "Grupo Menos É Mais", "Racionais MC's", "Henrique e Juliano",
    "Luan Santana", "Alok", "MC Ryan SP", "Ana Castela", "Zé Neto e Cristiano",
    "Maiara e Maraisa",
)

/** Normalizes text for matching and collapses runs of the same character into one. */
fun collapseRepeatedChars(s: String): String {
    val normalized = s.normalizeForSearch()
    // The regex replaces each run of one repeated character with a single copy, so "iii" becomes
    // "i". The query and every candidate go through this same function, so a doubled letter typed
    // or left out on either side still matches.
    return normalized.replace(Regex("(.)\\1+"), "\$1")
}
@Composable fun SearchScreen(
    contentPadding: PaddingValues,
    genres: List<GenreChip>,
    genreColumns: Int,
    onSearch: suspend (String) -> SearchResponse,
    onTrackClick: (Any, List<Any>) -> Unit,
    onAlbumClick: (Any) -> Unit,
    onArtistClick: (Any) -> Unit,
    onGenreClick: (GenreChip) -> Unit,
    pendingQuery: String?,
    onPendingQueryConsumed: () -> Unit,
    onFocusHandled: () -> Unit,
    searchFocused: Boolean
) {
    // Only the query survives saved-state restoration. Results and loading start empty, and the
    // search effect then runs again for the restored query.
    var query by rememberSaveable { mutableStateOf("") }
    var searchResult by remember { mutableStateOf(SearchResponse()) }
    var isLoading by remember { mutableStateOf(false) }
    val trimmedQuery = query.trim()
    // The remote search needs at least two non-space characters. A single character still produces
    // suggestions and keeps the genre grid visible.
    val hasQuery = trimmedQuery.length >= 2
    val topGenres = remember(genres) {
        // Chips with a blank resolved name are dropped. If nothing is left, the fixed list above
        // is used instead.
        val api = genres.filter { it.resolvedName().isNotBlank() }
        api.ifEmpty { genreChips }
    }
    val normalizedQuery = remember(trimmedQuery) { collapseRepeatedChars(trimmedQuery) }
    // Suggestions are substring matches on collapsed text. Genre matches come before artist
    // matches, duplicates are removed, and at most 8 are kept. The blank check keeps an empty
    // query from matching every name.
    val suggestions = remember(normalizedQuery, topGenres) {
        if (normalizedQuery.isNotBlank()) {
            val artistMatches = artistNames.filter {
                collapseRepeatedChars(it).contains(normalizedQuery)
            }
            val genreMatches = topGenres
                .map { it.resolvedName() }
                .filter { collapseRepeatedChars(it).contains(normalizedQuery) }
            (genreMatches + artistMatches).distinct().take(8)
        } else {
            emptyList()
        }
    }
    // This is true only after a finished search with at least two characters returned no artists,
    // no albums and no tracks.
    val showNoResults = hasQuery && !isLoading &&
        searchResult.artists.isEmpty() &&
        searchResult.albums.isEmpty() &&
        searchResult.tracks.isEmpty()
    // Keyed on pendingQuery, so sending the same value twice in a row does not run this again.
    // Setting query changes trimmedQuery, which starts the search effect below.
    LaunchedEffect(pendingQuery) {
        if (!pendingQuery.isNullOrBlank()) {
            query = pendingQuery
            onPendingQueryConsumed()
        }
    }
    // A change of trimmedQuery cancels the running effect and starts a new one. A superseded
    // onSearch call is therefore cancelled at its suspension point, and its result is never
    // assigned.
    LaunchedEffect(trimmedQuery) {
        if (!hasQuery) {
            searchResult = SearchResponse()
            return@LaunchedEffect
        }
        // While this flag is set, the result sections and the no-results state stay hidden and the
        // spinner is shown.
        isLoading = true
        searchResult = onSearch(trimmedQuery)
        isLoading = false
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = contentPadding
    ) {
        item { Spacer(Modifier.height(16.dp)) }
        item {
            SearchInputField(
                value = query,
                onValueChange = { query = it },
                focusRequested = searchFocused,
                onFocusHandled = onFocusHandled
            )
        }
        // The genre grid appears only while there is no searchable query.
        if (!hasQuery) {
            item {
                GenreGrid(
                    genres = topGenres,
                    onGenreClick = onGenreClick,
                    columns = genreColumns
                )
            }
        }
        // Suggestions show while only one character is typed, while a search is loading, or when a
        // search found nothing. Once results arrive they are hidden.
        if (trimmedQuery.isNotEmpty() && suggestions.isNotEmpty() && (showNoResults || !hasQuery || isLoading)) {
            item {
                Text(
                    text = "Sugestões",
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                )
            }
            // Tapping a suggestion replaces the query, which starts a new search if the suggestion
            // has two or more characters.
            items(suggestions) { item ->
                SearchSuggestionRow(
                    label = item,
                    onClick = { query = item },
                    modifier = Modifier
                )
            }
        }
        if (isLoading && hasQuery) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        strokeWidth = 2.dp
                    )
                }
            }
        }
        if (hasQuery && !isLoading) {
            // The first track is the top result only when it scores high and clearly above the first artist.
            val result = searchResult
            val firstTrack = result.tracks.firstOrNull()
            var trackIsTopResult = false
            if (firstTrack != null) {
                val trackScore = scoreTrackMatch(trimmedQuery, firstTrack)
                val firstArtist = result.artists.firstOrNull()
                val artistScore = if (firstArtist != null) scoreArtistMatch(trimmedQuery, firstArtist) else 0
                // Example: a track score of 760 against an artist score of 650 passes, because 760
                // ≥ 700 and 760 ≥ 730. Against an artist score of 700 it fails, because it would
                // need 780. With no artist the artist score is 0, so only the 700 floor applies.
                if (trackScore >= 700 && trackScore >= artistScore + 80) {
                    trackIsTopResult = true
                }
            }
            val topTrack = searchResult.tracks.firstOrNull()
            val topArtist = searchResult.artists.firstOrNull()
            if (trackIsTopResult && topTrack != null) {
                item {
                    Text(
                        text = "Melhor resultado",
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                    )
                }
                item {
                    TopResultTrackCard(
                        track = topTrack,
                        onClick = { onTrackClick(topTrack, searchResult.tracks) }
                    )
                }
                item { Spacer(Modifier.height(16.dp)) }
            } else if (topArtist != null) {
                item {
                    Text(
                        text = "Melhor resultado",
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                    )
                }
                item {
                    TopResultArtistCard(
                        artist = topArtist,
                        onClick = { onArtistClick(topArtist) }
                    )
                }
                item { Spacer(Modifier.height(16.dp)) }
            }
            // The item shown in the card is dropped from its own list so it does not appear twice.
            // The artist is dropped only when the track did not win.
            val artists = if (trackIsTopResult) {
                searchResult.artists
            } else {
                searchResult.artists.drop(1)
            }
            if (artists.isNotEmpty()) {
                item {
                    Text(
                        text = "Artistas",
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                    )
                }
                // Ids must be unique within this list, because LazyColumn does not accept
                // duplicate keys.
                items(artists, key = { it.id }) { artist ->
                    ArtistRow(
                        artist = artist,
                        onClick = { onArtistClick(artist) },
                        modifier = Modifier
                    )
                }
                item { Spacer(Modifier.height(16.dp)) }
            }
            if (searchResult.albums.isNotEmpty()) {
                item { AlbumsSectionHeader(count = searchResult.albums.size) }
                item {
                    AlbumResultsRow(
                        albums = searchResult.albums,
                        onAlbumClick = onAlbumClick
                    )
                }
                item { Spacer(Modifier.height(16.dp)) }
            }
            // The first track is dropped only when it is already shown in the top-result card.
            val tracks = if (trackIsTopResult) {
                searchResult.tracks.drop(1)
            } else {
                searchResult.tracks
            }
            if (tracks.isNotEmpty()) {
                item {
                    Text(
                        text = "Músicas",
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                    )
                }
                // Every click passes the full searchResult.tracks, including a track shown in the
                // top card, together with the track that was tapped.
                items(tracks, key = { it.id }) { track ->
                    TrackRow(
                        track = track,
                        onClick = { onTrackClick(track, searchResult.tracks) },
                        modifier = Modifier
                    )
                }
            }
            // The no-results message shows only when there are also no suggestions. When
            // suggestions are listed above, only extra space is added.
            if (showNoResults && suggestions.isEmpty()) {
                item {
                    NoResults(query = trimmedQuery)
                }
            } else if (showNoResults && suggestions.isNotEmpty()) {
                item { Spacer(modifier = Modifier.height(32.dp)) }
            }
        }
    }
}
