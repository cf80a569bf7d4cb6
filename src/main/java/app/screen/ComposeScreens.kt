package app.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.cache.AppDispatchers
import app.cache.MusicRepository
import app.cache.loadArtistAlbums
import app.cache.loadArtistInfo
import app.cache.loadArtistTopTracks
import app.compose.AppColors
import app.playback.NavigationAction
import app.playback.SongActions
import app.ui.detail.ArtistLazyListContent
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import site.selmetec.music.R
import site.selmetec.music.data.model.ArtistDto

/**
 * The detail screens that the nav graph's destinations call: a ready or mood playlist
 * (PlaylistScreen) and an artist's page (ArtistHeader).
 */
object ComposeScreens {
    /**
     * An artist's page (ArtistScreen): the artist's photo and name with their album count, follow
     * and play/shuffle (ArtistLazyListContent's header), the discography (an album opens its route
     * through [onPlaylistsClick]) and the top tracks (a tap plays the track with the list as the
     * queue, through [trackFileBlock]), each with placeholders while it loads; the back arrow pops
     * the route. [listContent] is the grid's column count, [colors] the space the mini-player and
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
        listContent: Int,
        colors: Float,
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
            topTracksState, albumsState, albumsLoadingState, onPlaylistsClick, listContent, tracksLoadingState,
        )
        Box(Modifier.fillMaxSize()) {
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = colors.dp)) { content(this) }
            IconButton(onClick = { onBack() }, modifier = Modifier.padding(8.dp).size(40.dp)) {
                Icon(painterResource(R.drawable.astra_icon_chevron_left), contentDescription = "Voltar", tint = AppColors.textPrimary)
            }
        }
    }
}
