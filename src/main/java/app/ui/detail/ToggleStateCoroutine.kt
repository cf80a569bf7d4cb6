/*
 * Runs a follow toggle with an optimistic update: it sets the busy flag, flips followState before
 * the repository call, and clears the busy flag at the end.
 */
package app.ui.detail

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ToggleStateCoroutine (
  val repository: MusicRepository,
  val busyState: MutableState<Boolean>,
  val followState: MutableState<Boolean>,
  val artistId: String
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    busyState.value = true
    // Flip the state right away and restore it if the remote call fails.
    val wasFollowing = followState.value
    followState.value = !wasFollowing
    // RemoteCallLambda turns a thrown exception into false, so a failed call still reaches the
    // rollback and the busy reset.
    val succeeded = withContext(Dispatchers.IO, RemoteCallLambda(repository, artistId))
    if (!succeeded) {
      followState.value = wasFollowing
    }
    busyState.value = false
  }
}
