package app.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.cache.AppDispatchers
import app.cache.MoodTracksLoader
import app.cache.MusicRepository
import app.cache.loadArtistAlbums
import app.cache.loadArtistInfo
import app.cache.loadArtistTopTracks
import app.cache.readyPlaylistTracksCoroutine
import app.compose.AppColors
import app.music.ui.EmptyTracks
import app.music.ui.PlayAllRow
import app.music.ui.PlayTrackClick
import app.music.ui.TrackRowPlaceholder
import app.playback.NavigationAction
import app.playback.SongActions
import app.ui.compose.BackTopBar
import app.ui.detail.ArtistLazyListContent
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.TrackDto
import tracks.TrackItem

/**
 * The detail screens that the nav graph's destinations call: a ready or mood playlist
 * (PlaylistScreen) and an artist's page (ArtistHeader).
 */
object ComposeScreens {
    /**
     * A mood ([emptyMessage] is the kind, "mood": MoodTracksLoader) or ready playlist (any other
     * kind: the ready playlist's tracks): its name, "Tocar" and its tracks, each playing with the
     * list as its queue ([trackFileBlock]). An empty or failed load offers a retry. [activity]
     * opens an artist by id (the rows here link no artist); [bottomPadding] is the bottom padding in dp.
     * The parameter names are the ones that AlbumOrPlaylistScreen passes.
     */
    @Composable
    fun PlaylistScreen(
        playlistId: String,
        playlistName: String,
        emptyMessage: String,
        musicApi: MusicRepository,
        onBack: () -> Any?,
        trackFileBlock: (Any, List<Any>) -> Unit,
        activity: (String) -> Unit,
        bottomPadding: Float,
    ) {
        val tracks = remember(playlistId) { mutableStateOf(emptyList<TrackDto>()) }
        val loading = remember(playlistId) { mutableStateOf(true) }
        val failed = remember(playlistId) { mutableStateOf(false) }
        val retries = remember(playlistId) { mutableIntStateOf(0) }
        LaunchedEffect(playlistId, retries.intValue) {
            loading.value = true
            tracks.value = runCatching {
                if (emptyMessage == "mood") MoodTracksLoader(musicApi, playlistId).load() else musicApi.readyPlaylistTracksCoroutine(playlistId)
            }.getOrDefault(emptyList())
            failed.value = tracks.value.isEmpty()
            loading.value = false
        }
        val play = remember(trackFileBlock) { { track: TrackDto, list: List<TrackDto> -> trackFileBlock(track, list) } }
        Column(Modifier.fillMaxSize().background(AppColors.background)) {
            BackTopBar("", onBack)
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = bottomPadding.dp)) {
                item {
                    Text(playlistName, Modifier.padding(horizontal = 20.dp), style = AppColors.headerTitleStyle)
                    Text(if (loading.value) "Carregando…" else "${tracks.value.size} faixas", Modifier.padding(horizontal = 20.dp, vertical = 6.dp), color = AppColors.textSecondary)
                }
                item { PlayAllRow(play, tracks) }
                when {
                    loading.value -> items(6) { TrackRowPlaceholder() }
                    tracks.value.isEmpty() -> item { EmptyTracks(failed, retries, true) }
                    else -> items(tracks.value) { track -> TrackItem(track, PlayTrackClick(play, track, tracks, 2), null) }
                }
            }
        }
    }

    /**
     * An artist's page (ArtistScreen): the artist's photo and name with their album count, follow
     * and play/shuffle (ArtistLazyListContent's header), the discography (an album opens its route
     * through [onPlaylistsClick]) and the top tracks (a tap plays the track with the list as the
     * queue, through [trackFileBlock]), each with placeholders while it loads; the back arrow pops
     * the route. [gridColumns] is the grid's column count, [bottomPadding] the space the mini-player and
     * tab bar take at the bottom, in dp. The info, follow state, albums and top tracks load apart;
     * one that fails leaves its part empty (no name, "Seguir", no section).
     */
    @Composable
    fun ArtistHeader(
        artistId: String,
        musicApi: MusicRepository,
        onBack: () -> Any?,
        onPlaylistsClick: NavigationAction,
        trackFileBlock: SongActions,
        gridColumns: Int,
        bottomPadding: Float,
    ) {
        val scope = rememberCoroutineScope()
        val artistState = remember(artistId) { mutableStateOf<ArtistDto?>(null) }
        val followState = remember(artistId) { mutableStateOf(false) }
        val followBusyState = remember(artistId) { mutableStateOf(false) }
        val playBusyState = remember(artistId) { mutableStateOf(false) }
        val topTracksState = remember(artistId) { mutableStateOf<List<Any>>(emptyList()) }
        val albumsState = remember(artistId) { mutableStateOf<List<Any>>(emptyList()) }
        val tracksLoadingState = remember(artistId) { mutableStateOf(true) }
        val albumsLoadingState = remember(artistId) { mutableStateOf(true) }
        LaunchedEffect(artistId) {
            launch {
                artistState.value = runCatching { withContext(AppDispatchers.io) { loadArtistInfo(artistId, musicApi, false) } }.getOrNull()
            }
            launch { followState.value = runCatching { musicApi.isFavoriteArtist(artistId) }.getOrDefault(false) }
            launch {
                topTracksState.value = runCatching { withContext(AppDispatchers.io) { loadArtistTopTracks(musicApi, artistId, false) } }
                    .getOrDefault(emptyList())
                tracksLoadingState.value = false
            }
            launch {
                albumsState.value = runCatching { withContext(AppDispatchers.io) { loadArtistAlbums(artistId, musicApi, false) } }
                    .getOrDefault(emptyList())
                albumsLoadingState.value = false
            }
        }
        val albumCount = artistState.value?.albumCount ?: 0
        val label = when (albumCount) {
            0 -> "Artista"
            1 -> "Artista · 1 álbum"
            else -> "Artista · $albumCount álbuns"
        }
        val content = ArtistLazyListContent(
            label, artistState, artistId, scope, followBusyState, followState, musicApi, playBusyState, trackFileBlock,
            topTracksState, albumsState, albumsLoadingState, onPlaylistsClick, gridColumns, tracksLoadingState,
        )
        Box(Modifier.fillMaxSize()) {
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = bottomPadding.dp)) { content(this) }
            BackTopBar("", onBack)
        }
    }
}
