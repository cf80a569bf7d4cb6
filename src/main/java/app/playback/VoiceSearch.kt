package app.playback

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.ui.util.MusicHelpers
import site.selmetec.music.data.model.TrackDto

/** The tracks that the server's search finds for [query] (SearchTracks). */
suspend fun search(repository: MusicRepository, query: String): List<TrackDto> = repository.search(query).tracks

/** The track of [tracks] that matches [query] best by the search's score, or null when none scores. */
fun findBestTrack(query: String, tracks: List<TrackDto>): TrackDto? =
    tracks.maxByOrNull { MusicHelpers.scoreTrackMatch(query, it) }?.takeIf { MusicHelpers.scoreTrackMatch(query, it) > 0 }

/** Opens the search tab with [query] in its field: the search screen takes it as its pending query. */
fun submitSearch(navController: NavHostController, searchQuery: MutableState<String>, query: String) {
    searchQuery.value = query
    navigateToTab(navController, NavItem.Search)
}
