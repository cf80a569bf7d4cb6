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
                // The liked set is read from the server first: the toggle flips the set it holds, and an
                // empty one would say a liked track was added.
                repository.isFavoriteTrack(track.resolvedId())
                repository.toggleFavorite(track.resolvedId())
                if (repository.isFavoriteTrack(track.resolvedId())) "Adicionada às curtidas" else "Removida das curtidas"
            }.getOrElse { "Não foi possível atualizar as curtidas" }
            snackbar.showSnackbar(message)
        }
    }
}
