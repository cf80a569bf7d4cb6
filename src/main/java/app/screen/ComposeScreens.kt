package app.screen

import androidx.compose.foundation.background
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.cache.MoodTracksLoader
import app.cache.MusicRepository
import app.cache.readyPlaylistTracksCoroutine
import app.compose.AppColors
import app.music.ui.EmptyTracks
import app.music.ui.PlayAllRow
import app.music.ui.PlayTrackClick
import app.music.ui.TrackRowPlaceholder
import app.ui.compose.BackTopBar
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
     * opens an artist by id (the rows here link no artist); [colors] is the bottom padding in dp.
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
        colors: Float,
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
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = colors.dp)) {
                item {
                    Text(playlistName, Modifier.padding(horizontal = 20.dp), style = AppColors.headerTitleStyle)
                    Text(if (loading.value) "Carregando…" else "${tracks.value.size} faixas", Modifier.padding(horizontal = 20.dp, vertical = 6.dp), color = AppColors.TextSecondary)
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
}
