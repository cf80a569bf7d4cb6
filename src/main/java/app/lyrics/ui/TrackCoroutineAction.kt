package app.lyrics.ui

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Lambda
import site.selmetec.music.data.model.TrackDto

// kind 0 launches ToggleFlagCoroutine, any other kind launches ToggleFlagSuspendLambda
class TrackCoroutineAction(
    scope: CoroutineScope,
    @JvmField val repository: MusicRepository,
    @JvmField val track: TrackDto,
    @JvmField val callback: MutableState<Boolean>,
    @JvmField val kind: Int
) : Lambda<Unit>(0), Function0<Unit> {

    /**
     * The H0.d_2 argument is exposed as a CoroutineScope, so H0.d_2 must be a subtype of it.
     */
    @JvmField
    val scope: CoroutineScope = scope

    /**
     * Each call builds a new coroutine object, so repeated calls are not merged here. Both kinds
     * pass the same trailing arguments.
     */
    override fun invoke() {
        // A toggle the server does not take leaves the heart as it was; the failure stops there, so it
        // neither ends the caller's scope nor reaches the crash handler.
        when (kind) {
            0 -> {
                val coroutine = ToggleFlagCoroutine(repository, track, callback)
                scope.launch { runCatching { coroutine() } }
            }

            else -> {
                val lambda = ToggleFlagSuspendLambda(repository, track, callback)
                scope.launch { runCatching { lambda.invoke() } }
            }
        }
    }
}
