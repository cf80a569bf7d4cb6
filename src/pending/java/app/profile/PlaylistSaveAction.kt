/*
 * Builds a no-argument callback whose branch is fixed by the constructor used. The constructor
 * taking an AppContainer and MusicCache sets mode 0, and the one taking a renderer and callbacks
 * sets mode 1. The private primary constructor fills the other mode's slots with null. The shared
 * MutableState fields are typed Any? so both modes can reuse them for different values: playlist
 * holds a SessionState after mode 0 but is read as a PlaylistDto in mode 1. The not-null
 * assertions in invoke rely on each constructor supplying the fields its mode reads.
 */
package app.profile

import androidx.compose.runtime.MutableState
import app.cache.MusicCache
import app.core.AppContainer
import app.model.SessionState
import app.playlist.action.PlaylistRenamer
import app.startup.ScreenContent
import app.util.ByteOps
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.PlaylistDto

// Mode 0 logs out and resets the screen state, mode 1 renames the selected playlist.
class PlaylistSaveAction private constructor(
    val mode: Int,
    val scope: CoroutineScope,
    val playlist: MutableState<Any?>,
    val query: MutableState<Any?>,
    val flag: MutableState<Any?>,
    val firstInput: MutableState<Any?>,
    val secondInput: MutableState<Any?>,
    val loginRepo: MutableState<Any?>,
    val appContainer: AppContainer?,
    val musicCache: MusicCache?,
    val screenState: MutableState<Any?>?,
    val renderer: ((Any?, Any?, Any?) -> Any?)?,
    val onSuccess: ((Any?) -> Any?)?,
    val onError: ((Any?) -> Any?)?,
) : () -> Unit {

    constructor(
        scope: CoroutineScope,
        appContainer: AppContainer,
        musicCache: MusicCache,
        playlist: MutableState<Any?>,
        query: MutableState<Any?>,
        flag: MutableState<Any?>,
        firstInput: MutableState<Any?>,
        secondInput: MutableState<Any?>,
        loginRepo: MutableState<Any?>,
        screenState: MutableState<Any?>,
    ) : this(
        0, scope, playlist, query, flag, firstInput, secondInput, loginRepo,
        appContainer, musicCache, screenState, null, null, null,
    )

    constructor(
        scope: CoroutineScope,
        playlist: MutableState<Any?>,
        query: MutableState<Any?>,
        flag: MutableState<Any?>,
        renderer: (Any?, Any?, Any?) -> Any?,
        onSuccess: (Any?) -> Any?,
        onError: (Any?) -> Any?,
        firstInput: MutableState<Any?>,
        secondInput: MutableState<Any?>,
        loginRepo: MutableState<Any?>,
    ) : this(
        1, scope, playlist, query, flag, firstInput, secondInput, loginRepo,
        null, null, null, renderer, onSuccess, onError,
    )

    override fun invoke() {
        when (mode) {
                0 -> {
                    scope.launch {
                        // These steps run in order inside one coroutine, so the states reset only
                        // after logout() and clearCaches() return. If either throws, none of the
                        // states below change.
                        appContainer!!.sessionRepository.logout()
                        musicCache!!.clearCaches()
                        playlist.value = SessionState()
                        ScreenContent.setBoolState(query, false)
                        flag.value = null
                        firstInput.value = ""
                        secondInput.value = ""
                        // The login screen is shown last, after every input and flag has been
                        // cleared.
                        loginRepo.value = 0
                        screenState!!.value = AuthScreen.Login
                    }
                }

                else -> {
                    // With no selected playlist the call does nothing.
                    val currentItem = playlist.value as PlaylistDto?
                    if (currentItem != null) {
                        // The name is trimmed before the blank check, so "   " counts as empty and
                        // " Rock " is sent as "Rock".
                        val newName = (query.value as String).trim()
                        if (!newName.isBlank()) {
                          // flag guards against repeat taps. It is set true before the launch, so
                          // a second call while it is set starts nothing. PlaylistRenamer also
                          // receives flag.
                          if (!ByteOps.isSet(flag)) {
                            flag.value = true
                            // The renamer itself is the coroutine body and gets the captured item
                            // and trimmed name, so later edits to query do not change the name
                            // sent.
                            scope.launch(
                              block = PlaylistRenamer(
                                renderer!!,
                                currentItem,
                                newName,
                                onSuccess!!,
                                onError!!,
                                firstInput,
                                secondInput,
                                loginRepo,
                                playlist,
                                flag,
                              )
                            )
                          }
                        }
                    }
                }
            }
    }
}
