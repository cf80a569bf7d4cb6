package app.playback

import androidx.compose.material3.SnackbarHostState
import android.content.Context
import app.cache.MusicRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.PlaylistDto

/**
 * "Compartilhar" on one of the library's playlists (the library hands it kind 5): sharePlaylistJob
 * gets the link from the server and sends the playlist's image card with it, or the link as text.
 */
class SharePlaylistAction(
    private val scope: CoroutineScope,
    private val library: SnackbarHostState,
    private val repository: MusicRepository,
    private val context: Context,
    private val kind: Int,
) : (PlaylistDto) -> Unit {
    override fun invoke(playlist: PlaylistDto) {
        scope.launch { sharePlaylistJob(playlist, library, repository, context) }
    }
}
