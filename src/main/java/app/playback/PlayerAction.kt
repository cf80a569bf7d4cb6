package app.playback

import androidx.compose.material3.SnackbarHostState
import app.cache.MusicRepository
import app.player.PlaybackController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A player button of the shell; kind 1 likes or unlikes the current track on the server and says
 * which in the snackbar.
 */
class PlayerAction(
    private val controller: PlaybackController,
    private val scope: CoroutineScope,
    private val snackbar: SnackbarHostState,
    private val repository: MusicRepository,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val track = controller.currentTrack.value ?: return
        if (kind != 1) return
        scope.launch {
            val message = runCatching {
                repository.toggleFavorite(track.resolvedId())
                if (repository.isFavoriteTrack(track.resolvedId())) "Adicionada às curtidas" else "Removida das curtidas"
            }.getOrElse { "Não foi possível atualizar as curtidas" }
            snackbar.showSnackbar(message)
        }
    }
}
