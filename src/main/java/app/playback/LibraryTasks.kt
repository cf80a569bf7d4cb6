package app.playback

import app.cache.MusicRepository
import app.cache.OfflineStore
import app.cache.OfflineTrackEntry
import app.cache.favoriteArtists
import app.cache.favorites
import app.cache.playlistDelete
import app.cache.playlistTracksCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.TrackDto

/** The library's "Artistas": the artists the user follows. */
class LibraryLoadTask(private val repository: MusicRepository) : suspend () -> List<ArtistDto> {
    override suspend fun invoke(): List<ArtistDto> = withContext(Dispatchers.IO) { favoriteArtists(repository, false) }
}

/** The tracks of one of the user's playlists, by its id. */
class LibraryReloadTask(private val repository: MusicRepository) : suspend (String) -> List<TrackDto> {
    override suspend fun invoke(playlistId: String): List<TrackDto> =
        withContext(Dispatchers.IO) { repository.playlistTracksCoroutine(playlistId) }
}

/** Deletes one of the user's playlists, by its id. */
class LibraryUpdateTask(private val repository: MusicRepository) : suspend (String) -> Boolean {
    override suspend fun invoke(playlistId: String): Boolean = withContext(Dispatchers.IO) { playlistDelete(repository, playlistId) }
}

/** The user's liked tracks (the "liked" playlist), refreshing the favourite ids on the way. */
class LibrarySaveTask(private val repository: MusicRepository) : suspend () -> List<TrackDto> {
    override suspend fun invoke(): List<TrackDto> = withContext(Dispatchers.IO) { favorites(repository) }
}

/** The downloaded tracks, in the order of the store's index. */
class OfflineLoadTask(private val store: OfflineStore) : suspend () -> List<OfflineTrackEntry> {
    override suspend fun invoke(): List<OfflineTrackEntry> = withContext(Dispatchers.IO) { store.readIndex() }
}

/** A download as a track to play; the player finds its file through the store by the track id. */
class OfflineUpdateTask(private val store: OfflineStore) : (OfflineTrackEntry) -> TrackDto {
    override fun invoke(entry: OfflineTrackEntry): TrackDto =
        TrackDto(trackId = entry.trackId, title = entry.title, artist = entry.artist, cover = entry.cover, duration = entry.duration)
}
