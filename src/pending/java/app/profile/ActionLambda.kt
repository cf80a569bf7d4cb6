/*
 * Packs one of six no-argument actions into a single function object, choosing the action by an
 * integer kind fixed at construction. The constructors place their arguments into five untyped
 * slots, and invoke casts those slots back to the types the chosen action needs, so a wrong type
 * surfaces as a ClassCastException only when the action runs. Kinds 0, 1 and 2 launch a coroutine
 * in the scope held in the third slot, while kind 3 writes state directly.
 */
package app.profile

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import app.core.LoginScreenDeps
import app.ui.content.InstallUpdateAction
import app.ui.detail.ToggleStateCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.AstraApplication
import site.selmetec.music.data.model.AppUpdateManifest
import site.selmetec.music.data.model.PlaylistDto

/**
 * Several small actions that share one class; [kind] selects the one that runs.
 */
class ActionLambda private constructor(
    val kind: Int,
    val target: Any?,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
) : () -> Unit {

    /**
     * Takes the four states in slot order; when every argument is a MutableState this overload is
     * chosen over the next one.
     */
    constructor(
        target: Any?,
        first: MutableState<*>,
        second: MutableState<*>,
        third: MutableState<*>,
        fourth: MutableState<*>,
        kind: Int,
    ) : this(kind, target, first, second, third, fourth)

    /**
     * The slot order differs here: the second and third parameters fill the third and fourth
     * slots, and the fourth and fifth fill the first and second.
     */
    constructor(
        target: Any?,
        third: Any?,
        fourth: Any?,
        first: Any?,
        second: Any?,
        kind: Int,
    ) : this(kind, target, first, second, third, fourth)

    /**
     * Builds kind 2, with the id as target, the scope in the third slot and the repository in the
     * fourth.
     */
    constructor(
        id: String,
        scope: CoroutineScope,
        first: MutableState<Boolean>,
        second: MutableState<*>,
        repository: MusicRepository,
    ) : this(2, id, first, second, scope, repository)

    /**
     * Builds kind 1, with the manifest as target, the scope in the third slot and the application,
     * which may be null, in the fourth.
     */
    constructor(
        application: AstraApplication?,
        scope: CoroutineScope,
        manifest: AppUpdateManifest,
        first: MutableState<*>,
        second: MutableState<*>,
    ) : this(1, manifest, first, second, scope, application)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // Kind 0 builds the download task from the deps in the fourth slot and the manifest in
            // the target slot.
            0 -> {
                val task = UpdateDownloadTask(
                    fourth as LoginScreenDeps,
                    target as AppUpdateManifest,
                    first as MutableState<Any?>,
                    second as MutableState<Any?>,
                    null,
                )
                (third as CoroutineScope).launch(block = task)
            }
            1 -> {
                // Nothing is launched when either the application or its update checker is null.
                val application = fourth as AstraApplication?
                if (application != null) {
                    val checker = application.container().updateChecker
                    if (checker != null) {
                        val action = InstallUpdateAction(
                            checker,
                            target as AppUpdateManifest,
                            first as MutableState<Any?>,
                            second as MutableState<Any?>,
                            null,
                        )
                        (third as CoroutineScope).launch(block = action)
                    }
                }
            }
            // The toggle is launched only while the first state holds false and the id has
            // non-whitespace text; otherwise the call does nothing.
            2 -> if (!(first as MutableState<Boolean>).value && !(target as String).isBlank()) {
                val toggle = ToggleStateCoroutine(
                    fourth as MusicRepository,
                    first as MutableState<Boolean>,
                    second as MutableState<Any?>,
                    target as String,
                    null,
                )
                (third as CoroutineScope).launch(block = toggle)
            }
            // Selects the playlist without a coroutine: it stores the playlist and its resolved
            // name, clears the third state and sets the fourth to true.
            3 -> {
                val playlist = target as PlaylistDto
                (first as MutableState<PlaylistDto?>).value = playlist
                (second as MutableState<String>).value = playlist.resolvedName()
                (third as MutableState<Any?>).value = null
                (fourth as MutableState<Boolean>).value = true
            }
            4 -> (target as ct.t_2).j(
                third as () -> Unit,
                fourth as ct.x,
                first as String,
                second as cq.l,
            )
            else -> {
                (target as m1.x).cancel()
                // The target is cancelled before the four states are handed on.
                be.f_2.bi(
                    first as MutableState<Any?>,
                    second as MutableState<Any?>,
                    third as MutableState<Any?>,
                    fourth as MutableState<Any?>,
                )
            }
        }
    }
}
