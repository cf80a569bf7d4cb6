/*
 * Shares a playlist by its share link. If the local copy has a blank link, it first reloads the
 * playlist from the repository, and if the link is still blank it shows a snackbar and returns.
 * Otherwise it renders a rich share with a base URL. If rendering throws, it falls back to a
 * plain-text share chooser.
 */
package app.playback

import androidx.compose.material3.SnackbarHostState
import android.content.Context
import android.content.Intent
import app.cache.MusicRepository
import app.cache.getPlaylist
import app.share.ShareRenderer
import site.selmetec.music.AstraApplication
import site.selmetec.music.data.model.PlaylistDto

internal suspend fun sharePlaylistJob(
    playlist: PlaylistDto,
    libraryState: SnackbarHostState,
    repository: MusicRepository,
    context: Context,
) {
    var shareable = playlist
    var shareUrl = shareable.resolvedShareUrl()
    // A failed or null reload keeps the original playlist and its blank link, so the second blank
    // check still ends the share with the snackbar.
    if (shareUrl.isBlank()) {
        // Reload the playlist to obtain a share link the local copy lacks
        runCatching {
            repository.getPlaylist(shareable.resolvedId())
        }.onSuccess { detail ->
            if (detail != null) {
                shareable = detail
                shareUrl = shareable.resolvedShareUrl()
            }
        }
    }
    if (shareUrl.isBlank()) {
        libraryState.showSnackbar("Não foi possível gerar o link")
        return
    }
    // Any exception, a context whose application is not the expected type, a missing container or
    // a blank server URL all fall through to the fixed default base URL.
    val profileUrl = runCatching {
        val app = context.applicationContext as? AstraApplication
        app?.container?.sessionRepository?.getServerUrl()
    }.getOrNull().orEmpty().ifBlank { "https://sonora.example" }
    runCatching {
        ShareRenderer.sharePlaylist(
            context = context,
            playlistName = shareable.resolvedName(),
            ownerName = "Convite exclusivo",
            imageUrl = shareable.cover,
            shareUrl = shareUrl,
            baseUrl = profileUrl,
            trackCount = shareable.songCount,
        )
    }.onFailure {
        // Fall back to a plain text share sheet
        val text = "Playlist \"${shareable.resolvedName()}\" no SONORA\n$shareUrl"
        // The text holds the playlist name and the link, so the link still reaches the chosen app
        // without the rendered share.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, "Compartilhar playlist"))
    }
}
