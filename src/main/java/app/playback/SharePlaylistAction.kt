package app.playback

import android.content.Context
import android.content.Intent
import app.cache.MusicRepository
import app.cache.playlistShare
import app.state.LibraryState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.PlaylistDto

/**
 * "Compartilhar" on one of the library's playlists: the server makes (or keeps) the playlist's share
 * link, which goes out as text through the system's chooser. The library hands it kind 5.
 */
class SharePlaylistAction(
    private val scope: CoroutineScope,
    private val library: LibraryState,
    private val repository: MusicRepository,
    private val context: Context,
    private val kind: Int,
) : (PlaylistDto) -> Unit {
    override fun invoke(playlist: PlaylistDto) {
        scope.launch {
            val shared = playlistShare(repository, playlist.resolvedId())
            if (shared == null) {
                library.showSnackbar("Não foi possível gerar o link")
                return@launch
            }
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Playlist \"${shared.resolvedName()}\"\n${shared.resolvedShareUrl()}")
            context.startActivity(Intent.createChooser(intent, "Compartilhar playlist").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
