package app.lyrics.ui

import app.cache.MusicRepository
import app.cache.OfflineStore
import site.selmetec.music.data.model.TrackDto

class TrackDownloadResolver(private val repository: MusicRepository, private val track: TrackDto, private val mediaDownloader: OfflineStore) {
    
    /**
     * Any failure while resolving or downloading, including a failed download result rethrown by
     * getOrThrow, comes back as a failed Result.
     */
    suspend operator fun invoke() = runCatching {
        val dto = repository.resolveTrack(track)
        // Falls back to the original stream URL when the resolved one is blank
        val stream = dto.streamUrl.ifBlank { track.streamUrl }
        mediaDownloader.download(dto, stream).getOrThrow()
    }
}
