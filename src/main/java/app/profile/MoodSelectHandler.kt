/*
 * One Function1 class serves two callbacks, chosen by the private kind code that each public
 * constructor fixes. With kind 0 the argument is a mood id: it is stored in state and saved
 * through SaveMoodSuspend. With kind 1 the argument is avatar image bytes, handed to
 * UploadAvatarSuspend. In both cases invoke only touches state synchronously, launches work in the
 * held scope and returns Unit.
 */
package app.profile

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import app.core.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The two public constructors differ only in parameter order, and that order alone selects kind 1
 * or 0.
 */
class MoodSelectHandler private constructor(private val kind: Int, private val scope: CoroutineScope, private val api: MusicRepository, private val container: AppContainer, private val moodIdState: MutableState<Any?>, private val customState: MutableState<Any?>) :
    Function1<Any?, Any> {

    // Handler that uploads picked avatar bytes.
    constructor(scope: CoroutineScope, api: MusicRepository, container: AppContainer, moodIdState: MutableState<Any?>, customState: MutableState<Any?>) :
        this(1, scope, api, container, moodIdState, customState)

    // Handler that selects a mood by id.
    constructor(scope: CoroutineScope, moodIdState: MutableState<Any?>, customState: MutableState<Any?>, container: AppContainer, api: MusicRepository) :
        this(0, scope, api, container, moodIdState, customState)

    override fun invoke(o: Any?): Any {
        when (kind) {
            0 -> {
                // A non-String argument throws ClassCastException here, before any state changes.
                val moodId = o as String
                moodIdState.value = moodId
                // Picking "custom" keeps the current custom text, which SaveMoodSuspend then
                // saves. Any other id blanks it.
                if (moodId != "custom") {
                    customState.value = ""
                }
                scope.launch(
                    block = SaveMoodSuspend(
                        container,
                        moodId,
                        customState,
                        api
                    )
                )
            }
            else -> {
                // moodIdState and customState become the upload's mood and avatar URL states, and
                // they change only after a successful upload.
                scope.launch(block = UploadAvatarSuspend(api, o as ByteArray, container, moodIdState, customState))
            }
        }
        return Unit
    }
}
