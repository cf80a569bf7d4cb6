/*
 * Packs four unrelated one-argument handlers into one class: avatar upload (mode 0), building the
 * search result rows (mode 1), opening an album (mode 2), and handling recognized speech text
 * (every other mode). The seven-MutableState constructor always builds mode 3 and the lambda
 * constructor always builds mode 1. The first public constructor takes its mode from the caller.
 * invoke casts both the argument and the fields back to the types its mode expects, so the
 * argument and the constructor used must match the mode.
 */
package app.profile

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.cache.MusicCache
import app.core.AppContainer
import app.startup.ScreenContent
import app.util.BitUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.AlbumDto

// The mode picks the action; the shared fields hold different values for each mode.
class UiEventHandler private constructor(
    val mode: Int,
    val stateA: Any?,
    val stateB: Any?,
    val stateC: Any?,
    val scope: Any?,
    val musicApi: Any?,
    val searchCallback: Any?,
    val stateD: Any?,
) : (Any?) -> Unit {

    constructor(
        scope: CoroutineScope,
        musicApi: MusicCache,
        searchCallback: Any?,
        stateA: Any?,
        stateB: Any?,
        stateC: Any?,
        stateD: Any?,
        mode: Int,
    ) : this(mode, stateA, stateB, stateC, scope, musicApi, searchCallback, stateD)

    /**
     * errorState goes into scope, messageState into musicApi and callbackState into
     * searchCallback. The else branch reads them back from those slots.
     */
    constructor(
        stateA: MutableState<Any?>,
        stateB: MutableState<Any?>,
        stateC: MutableState<Any?>,
        stateD: MutableState<Any?>,
        errorState: MutableState<Any?>,
        messageState: MutableState<Any?>,
        callbackState: MutableState<Any?>,
    ) : this(3, stateA, stateB, stateC, errorState, messageState, callbackState, stateD)

    /**
     * loading becomes stateA, artists stateB, tracks stateC and onTrackClick stateD. onBack lands
     * in scope, query in musicApi and onArtistClick in searchCallback.
     */
    constructor(
        onBack: () -> Unit,
        query: String,
        loading: MutableState<Any?>,
        artists: MutableState<Any?>,
        onArtistClick: (Any?) -> Unit,
        tracks: MutableState<Any?>,
        onTrackClick: (Any?, Any?) -> Unit,
    ) : this(1, loading, artists, tracks, onBack, query, onArtistClick, onTrackClick)

    override fun invoke(p1: Any?) {
        when (mode) {
                0 -> {
                    // In mode 0, p1 is the image bytes and searchCallback holds the AppContainer.
                    val bytes = p1 as ByteArray
                    val avatarUrl = stateD as MutableState<Any?>
                    val cache = musicApi as MusicCache
                    val s = searchCallback as AppContainer
                    val uploading = stateA as MutableState<Any?>
                    val error = stateB as MutableState<Any?>
                    val avatarId = stateC as MutableState<Any?>
                    (scope as CoroutineScope).launch {
                        // uploading is raised and error cleared before the request. The finally
                        // block lowers uploading again whether the upload succeeds, reports
                        // failure or throws.
                        ScreenContent.setBoolFlag(uploading, true)
                        error.value = null
                        try {
                            val response = cache.uploadAvatar(bytes)
                            if (!response.savedOk()) {
                                // The error text falls back in order: resolvedErrorMessage(), then
                                // message, then the fixed text.
                                error.value = response.resolvedErrorMessage() ?: response.message ?: "Não foi possível enviar a foto"
                            } else {
                                val url = response.effectiveProfile().resolvedAvatarUrl()
                                // On success the id "custom" and the new URL go both into the UI
                                // states and into setAvatar, so the screen and the session hold
                                // the same pair.
                                avatarId.value = "custom"
                                avatarUrl.value = url
                                s.sessionRepository.setAvatar("custom", url)
                            }
                        } catch (e: Exception) {
                            // A caught exception becomes an error message instead of propagating,
                            // and one with no message uses the fixed text.
                            error.value = e.message ?: "Falha ao enviar a foto"
                        } finally {
                            ScreenContent.setBoolFlag(uploading, false)
                        }
                    }
                }

                1 -> {
                    // p1 is the list builder, and each list.item call appends one row in call
                    // order, so the search header always comes first.
                    val list = p1 as LazyListScope
                    val onBack = scope as () -> Unit
                    val query = musicApi as String
                    list.item {
                                SearchHeader(onBack, query)
                            }
                    val empty = stateA as MutableState<Boolean>
                    // While stateA is true, only the header and a loading row are added.
                    if (empty.value) list.item { SearchLoading() }
                        else {
                            val artists = stateB as MutableState<List<Any?>>
                            // Each section is added only when its list is non-empty. For example,
                            // 2 artists and 0 tracks gives header, artists title, artist row and
                            // spacer.
                            if (artists.value.isNotEmpty()) {
                                list.item { ArtistsTitle() }
                                val onArtistClick = searchCallback as (Any?) -> Unit
                                list.item { ArtistsRow(artists.value, onArtistClick) }
                                list.item { SectionSpacer() }
                            }
                            val tracks = stateC as MutableState<List<Any?>>
                            if (tracks.value.isNotEmpty()) {
                                list.item { TracksTitle() }
                                val value = tracks.value
                                val onTrackClick = stateD as (Any?, Any?) -> Unit
                                // Adds one row per track. Each row gets the click callback and the
                                // whole tracks state.
                                list.items(value) { track -> TrackItem(track, onTrackClick, tracks) }
                            }
                            // The empty message appears only after loading ends with both lists
                            // empty.
                            if (artists.value.isEmpty() && tracks.value.isEmpty()) {
                                list.item { EmptySearch(query) }
                            }
                        }
                }

                2 -> {
                    // In mode 2, p1 is the album, and loadAlbumTracks also receives the remaining
                    // fields unchanged and the scope itself.
                    val t = p1 as AlbumDto
                    val coroutineScope = scope as CoroutineScope
                    val cache = musicApi as MusicCache
                    val context = stateC as Context
                    coroutineScope.launch {
                                    loadAlbumTracks(
                                        t, cache, searchCallback, stateA, coroutineScope, stateB, context, stateD
                                    )
                                }
                }

                else -> {
                    val text = p1 as String
                    // The four states are reset before the text is checked, so both outcomes start
                    // from the same cleared state.
                    BitUtils.resetStates(
                        stateA as MutableState<Any?>,
                        stateB as MutableState<Any?>,
                        stateC as MutableState<Any?>,
                        stateD as MutableState<Any?>,
                    )
                        // Blank text such as "  " shows a retry message through the error and
                        // message holders kept in scope and musicApi.
                        if (text.isBlank()) {
                            BitUtils.showError(
                                stateA, stateB, stateC, stateD,
                                scope as MutableState<Any?>,
                                (musicApi as State<*>) as MutableState<Any?>,
                                "Não entendi. Toque no microfone e fale de novo."
                            )
                        } else {
                            (scope as MutableState<Any?>).value = null
                            ((searchCallback as State<*>).value as (String) -> Unit).invoke(text)
                        }
                }
            }
    }
}
