/*
 * Builds two screens from shared pieces: the explore tab and an album's page. Each screen keeps
 * its state in remembered MutableStates and hands them to a loader (PlaylistLoader or
 * LoadTracksCoroutine) started from a LaunchedEffect. The loader writes into those states, and
 * Compose redraws from them. The private Tile draws the labelled blocks of the mood, genre and
 * decade lists, and BackTopBar heads the album page.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.actions.TrackActionHandler
import app.cache.ExploreCacheStore
import app.cache.MusicRepository
import app.compose.AppColors
import app.home.ui.PlaylistLoader
import app.search.AlbumResultsRow
import app.ui.home.CardRow
import app.ui.home.CoverCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.res.painterResource
import app.music.ui.LoadTracksCoroutine
import app.music.ui.PaddedContent
import site.selmetec.music.R
import site.selmetec.music.data.model.TrackDto
import site.selmetec.music.data.model.AlbumDto
import site.selmetec.music.data.model.DecadeDto
import site.selmetec.music.data.model.GenreChip
import site.selmetec.music.data.model.MoodChip
import site.selmetec.music.data.model.PlaylistDto

/** The explore screen's content (PlayerQueueScreen hosts it). */
object AstraComposeUtils {
    /**
     * The explore tab: moods and ready playlists (from the explore cache first, then the server,
     * which refreshes the cache; PlaylistLoader), new albums, the genres and the decades. A mood or
     * a playlist opens its ready-playlist route ([onMood], [onPlaylist]); a genre, a decade or an
     * album opens its route. [columns] is the genre grid's width.
     */
    @Composable
    fun showGenreList(
        padding: PaddingValues,
        columns: Int,
        repository: MusicRepository,
        genres: List<GenreChip>,
        decades: List<DecadeDto>,
        userId: String,
        exploreCache: ExploreCacheStore,
        onGenre: (Any) -> Unit,
        onDecade: (Any) -> Unit,
        onAlbum: (Any) -> Unit,
        onPlaylist: (Any?) -> Any?,
        onMood: (Any?) -> Any?,
        onPlayTrack: (Any, List<Any>) -> Unit,
        trackActions: TrackActionHandler,
        onMessage: (String) -> Unit,
    ) {
        // These states start from the arguments or empty and are remembered without keys, so they
        // survive recomposition. A later change in the decades argument does not reach decadeList.
        // The loader receives all of them to write into.
        val decadeList = remember { mutableStateOf(decades) }
        val loading = remember { mutableStateOf(false) }
        val moods = remember { mutableStateOf(emptyList<MoodChip>()) }
        val playlists = remember { mutableStateOf(emptyList<PlaylistDto>()) }
        // empty starts true, so the spinner below shows before the loader reports anything.
        val empty = remember { mutableStateOf(true) }
        val albums = remember { mutableStateOf(emptyList<AlbumDto>()) }
        // Keyed on userId, so the load runs once on entry and again whenever the user changes. The
        // coroutine is cancelled when the screen leaves composition.
        LaunchedEffect(userId) {
            with(PlaylistLoader(decades, repository, exploreCache, decadeList, loading, userId, moods, playlists, empty, albums)) { load() }
        }
        LazyColumn(Modifier.fillMaxSize(), contentPadding = padding) {
            item { Text("Explorar", Modifier.padding(20.dp), style = AppColors.headerTitleStyle) }
            // The spinner shows only while empty is still true and neither moods nor playlists
            // have arrived. Once the loader fills either list, the spinner goes away even if empty
            // stays true.
            if (empty.value && moods.value.isEmpty() && playlists.value.isEmpty()) {
                item { Box(Modifier.fillMaxWidth().padding(24.dp), Alignment.Center) { CircularProgressIndicator(color = AppColors.accent) } }
            }
            if (moods.value.isNotEmpty()) item {
                Column {
                    SectionHeader("Para cada momento", null, Modifier)
                    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Mood tiles get a fixed 150 dp width, because a lazy row gives its items
                        // no width of their own.
                        items(moods.value) { mood -> Tile(mood.resolvedName(), 150) { onMood(mood) } }
                    }
                }
            }
            if (playlists.value.isNotEmpty()) item {
                Column {
                    SectionHeader("Playlists prontas", null, Modifier)
                    CardRow(playlists.value) { playlist -> CoverCard(playlist.cover, playlist.resolvedName(), null) { onPlaylist(playlist) } }
                }
            }
            if (albums.value.isNotEmpty()) item {
                Column {
                    SectionHeader("Lançamentos", null, Modifier)
                    AlbumResultsRow(albums.value, onAlbum, trackActions)
                }
            }
            if (genres.isNotEmpty()) {
                item { SectionHeader("Gêneros", null, Modifier) }
                // Genres form a grid: chunked splits the list into rows of columns items. The
                // count is forced to at least one, since chunked rejects zero or less. With
                // columns 3 and 7 genres the rows hold 3, 3 and 1.
                items(genres.chunked(columns.coerceAtLeast(1))) { row ->
                    Row(Modifier.padding(horizontal = 16.dp, vertical = 5.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        for (genre in row) Box(Modifier.weight(1f)) { Tile(genre.resolvedName(), null) { onGenre(genre) } }
                        // Empty weighted boxes fill out a short last row so its tiles keep the
                        // width of the rows above. In the 3-column example the row of 1 gets 2
                        // fillers, and its tile takes a third of the width. A zero or negative
                        // count repeats nothing.
                        repeat(columns - row.size) { Box(Modifier.weight(1f)) }
                    }
                }
            }
            // Reads the remembered decadeList, which the loader can replace, rather than the
            // decades argument.
            if (decadeList.value.isNotEmpty()) item {
                Column {
                    SectionHeader("Décadas", null, Modifier)
                    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        items(decadeList.value) { decade -> Tile(decade.resolvedLabel(), 120) { onDecade(decade) } }
                    }
                }
            }
            item { Box(Modifier.height(24.dp)) }
        }
    }

    /**
     * An album's page: the cover, title, artist ([emptyLabel]; a tap opens the artist of the first
     * track through [body]), count and length, "Tocar" and the numbered tracks, loaded through
     * LoadTracksCoroutine (the repository's album tracks; a retry asks the server again). A track
     * plays with the album as its queue ([trackFileBlock]); [bottomPadding] is the bottom padding in dp.
     * The parameter names are the ones that AlbumOrPlaylistScreen passes.
     */
    @Composable
    fun AlbumScreen(
        albumId: String,
        albumTitle: String,
        coverUrl: String,
        emptyLabel: String,
        musicApi: MusicRepository,
        onBack: () -> Any?,
        trackFileBlock: (Any, List<Any>) -> Unit,
        body: (String) -> Unit,
        bottomPadding: Float,
    ) {
        // Keyed on albumId, so opening another album starts again from an empty list, loading and
        // no failure, instead of showing the previous album's tracks.
        val tracks = remember(albumId) { mutableStateOf(emptyList<TrackDto>()) }
        val loading = remember(albumId) { mutableStateOf(true) }
        val failed = remember(albumId) { mutableStateOf(false) }
        // Counts retries. It is a key of the LaunchedEffect below, so raising it restarts the
        // load.
        val retries = remember(albumId) { mutableIntStateOf(0) }
        // LoadTracksCoroutine is built with the album id and the four states, then called at once
        // inside the effect.
        LaunchedEffect(albumId, retries.intValue) { LoadTracksCoroutine(musicApi, albumId, loading, failed, retries, tracks)() }
        // Remembered on trackFileBlock, so the list gets the same play callback across
        // recompositions. It only passes the TrackDto arguments on to the Any-typed callback.
        val play = remember(trackFileBlock) { { track: TrackDto, list: List<TrackDto> -> trackFileBlock(track, list) } }
        // Each duration is taken as seconds and the sum is turned into milliseconds. Tracks of
        // 200, 180 and 220 sum to 600, giving 600000 ms; an empty list gives 0.
        val durationMs = tracks.value.sumOf { it.duration } * 1000L
        Column(Modifier.fillMaxSize().background(AppColors.background)) {
            BackTopBar("", onBack)
            // The bar gets an empty title, and the album title goes to the content below.
            // PaddedContent is built with every state and called with empty padding; the bottom
            // space comes from bottomPadding turned into dp.
            PaddedContent(bottomPadding.dp, coverUrl, albumTitle, emptyLabel, body, durationMs, play, tracks, loading, failed, retries)(PaddingValues())
        }
    }

    /**
     * One labelled block. It takes a fixed width when width is given (the lazy rows), and
     * otherwise the full width its parent allows (the weighted cells of the genre grid).
     */
    @Composable
    private fun Tile(label: String, width: Int?, onClick: () -> Unit) {
        val shape = RoundedCornerShape(10.dp)
        // Clip comes before background and clickable, so both the fill and the ripple follow the
        // rounded corners. The padding comes last, so it sits inside the tap area.
        Box(
            (if (width != null) Modifier.width(width.dp) else Modifier.fillMaxWidth()).height(64.dp).clip(shape)
                .background(AppColors.mutedSurface, shape).clickable(onClick = onClick).padding(10.dp),
            contentAlignment = Alignment.BottomStart,
        ) {
            // The label sits at the bottom-left and wraps to at most two lines within the 64 dp
            // height.
            Text(label, color = AppColors.textPrimary, fontWeight = FontWeight.Bold, maxLines = 2)
        }
    }
}

/** A detail page's bar: "Voltar" and the page's [title]. */
@Composable
fun BackTopBar(title: String, onBack: () -> Any?) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // The lambda drops the result of onBack, since IconButton takes a callback that returns
        // Unit.
        IconButton(onClick = { onBack() }) {
            Icon(painterResource(R.drawable.astra_icon_chevron_left), contentDescription = "Voltar", tint = AppColors.textPrimary)
        }
        Text(title, color = AppColors.textPrimary, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}
