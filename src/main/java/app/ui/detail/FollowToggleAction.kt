package app.ui.detail

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The artist page's follow button: kind 2 of the first commit's app.profile.ActionLambda, a shared
 * class whose other kinds (the update download and install, a playlist pick) wait in src/pending.
 * A tap launches the optimistic toggle only while none runs and the artist has an id.
 */
class FollowToggleAction(
    private val artistId: String,
    private val scope: CoroutineScope,
    private val busyState: MutableState<Boolean>,
    private val followState: MutableState<Boolean>,
    private val repository: MusicRepository,
) : () -> Unit {
    override fun invoke() {
        if (!busyState.value && !artistId.isBlank()) {
            scope.launch(block = ToggleStateCoroutine(repository, busyState, followState, artistId))
        }
    }
}
