package app.lyrics.ui

import app.cache.MusicRepository
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Lambda
import site.selmetec.music.data.model.TrackDto

// kind 0 launches ToggleFlagCoroutine, any other kind launches ToggleFlagSuspendLambda
class TrackCoroutineAction(
    scope: H0.d_2,
    @JvmField val session: MusicRepository,
    @JvmField val track: TrackDto,
    @JvmField val callback: ao.bb_2,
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
        when (kind) {
            0 -> {
                val coroutine = ToggleFlagCoroutine(session, track, callback, null)
                C0.ae_2.r(scope, null, null, coroutine, 3)
            }

            else -> {
                val lambda = ToggleFlagSuspendLambda(session, track, callback, null)
                C0.ae_2.r(scope, null, null, lambda, 3)
            }
        }
    }
}
