/*
 * Defines a no-argument callback that holds six untyped captured values and an integer mode. On
 * invocation it casts those values to the types the mode needs. Mode 0 starts an update check.
 * Mode 1 refreshes a SaveableHolder. Mode 2 resets playlist form states. Modes 3, 4 and every
 * other value build a track or download coroutine and launch it in the CoroutineScope held in
 * sixthArg. The secondary constructors only reorder their parameters into the primary fields.
 */
package app.ui.content

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import app.cache.MusicCache
import app.cache.OfflineTrackEntry
import app.lyrics.ui.AddTrackToPlaylistCoroutine
import app.playlist.action.RemoveDownloadCoroutine
import app.playlist.action.RemoveTrackFromPlaylist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.AstraApplication
import site.selmetec.music.data.model.AppUpdateManifest
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

class PlaylistActionLambda(
    val firstArg: Any?,
    val sixthArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val fifthArg: Any?,
    val mode: Int,
) : () -> Unit {

    /**
     * Takes sixthArg before firstArg and secondArg last, then reorders them into the primary field
     * order. The mode is passed through as given.
     */
    constructor(
        sixthArg: Any,
        firstArg: Any,
        thirdArg: Any?,
        fourthArg: Any?,
        fifthArg: Any?,
        secondArg: MutableState<*>,
        mode: Int,
    ) : this(firstArg, sixthArg, secondArg, thirdArg, fourthArg, fifthArg, mode)

    /**
     * Fixes mode 2. playlistState becomes secondArg, the value tested for null. thirdTextState
     * becomes firstArg and secondFlagState becomes sixthArg. So a reset clears firstText,
     * secondText and thirdText to "", sets firstFlag to false and sets secondFlag to true.
     */
    constructor(
        playlistState: MutableState<*>,
        firstTextState: MutableState<*>,
        secondTextState: MutableState<*>,
        firstFlagState: MutableState<*>,
        thirdTextState: MutableState<*>,
        secondFlagState: MutableState<*>,
    ) : this(
        thirdTextState,
        secondFlagState,
        playlistState,
        firstTextState,
        secondTextState,
        firstFlagState,
        2,
    )

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // The casts below depend on the constructor having put each value in the slot its mode
        // expects. A field of the wrong class throws ClassCastException only when the callback
        // runs.
        when (mode) {
            0 -> {
                // A null application makes mode 0 do nothing.
                val application = firstArg as AstraApplication?
                if (application != null) {
                    val updater = application.container.offlineStore

                    // With no offlineStore no check is launched, and the flag and message states
                    // are left untouched.
                    if (updater != null) {
                        // secondArg through fifthArg become the checking flag, message, details
                        // and manifest states, in that order. The coroutine is launched in the
                        // scope held in sixthArg.
                        val coroutine = AppUpdateCheckCoroutine(
                            updater,
                            secondArg as MutableState<Boolean>,
                            thirdArg as MutableState<String?>,
                            fourthArg as MutableState<Any?>,
                            fifthArg as MutableState<AppUpdateManifest?>,
                        )
                        (sixthArg as CoroutineScope).launch(block = coroutine)
                    }
                }
            }

            1 -> {
                // Updates the saveable holder and re-registers it when its registry or key changed.
                val holder = firstArg as SaveableHolder<Any?>
                val registry = secondArg as SaveableStateRegistry?
                var entryOutdated = false

                // This is an identity comparison. A different registry object counts as a change
                // even if it compares equal.
                if (holder.registry !== registry) {
                    holder.registry = registry
                    entryOutdated = true
                }

                val newKey = thirdArg as String
                // The key, unlike the registry, is compared by equality.
                if (holder.key != newKey) {
                    holder.key = newKey
                    entryOutdated = true
                }

                // Saver, value and inputs are overwritten on every call, and changing them alone
                // never triggers re-registration.
                holder.saver = sixthArg as Saver<Any?, Any>
                holder.value = fourthArg
                holder.inputs = fifthArg as Array<Any?>
                val entry = holder.entry
                // Re-registration happens only when an entry already exists and the registry or
                // key changed. The old entry is unregistered before register runs. When there is
                // no entry, nothing is registered here.
                if (entry != null && entryOutdated) {
                    entry.unregister()
                    holder.entry = null
                    holder.register()
                }
            }

            2 -> {
                // The form is reset only while no playlist is selected. With a playlist present,
                // mode 2 leaves every state alone.
                if ((secondArg as MutableState<PlaylistDto?>).value == null) {
                    (thirdArg as MutableState<String>).value = ""
                    (fourthArg as MutableState<String>).value = ""
                    (fifthArg as MutableState<Boolean>).value = false
                    (firstArg as MutableState<String>).value = ""
                    (sixthArg as MutableState<Boolean>).value = true
                }
            }

            3 -> {
                // Mode 3 removes a download for the OfflineTrackEntry in thirdArg. The
                // MutableState in secondArg is handed to the coroutine, which is then launched in
                // sixthArg's scope.
                RemoveDownloadCoroutine(
                    firstArg as Function2<*, *, *>,
                    thirdArg as OfflineTrackEntry,
                    fourthArg as Function1<*, *>,
                    fifthArg as Function1<*, *>,
                    secondArg as MutableState<*>,
                    null,
                ).also { coroutine ->
                    (sixthArg as CoroutineScope).launch(block = coroutine)
                }
            }

            4 -> {
                // Mode 4 pairs the PlaylistDto in fourthArg with the TrackDto in fifthArg for
                // removal.
                RemoveTrackFromPlaylist(
                    firstArg as Function1<*, *>,
                    thirdArg as Function3<*, *, *, *>,
                    fourthArg as PlaylistDto,
                    fifthArg as TrackDto,
                    secondArg as MutableState<*>,
                    null,
                ).also { coroutine ->
                    (sixthArg as CoroutineScope).launch(block = coroutine)
                }
            }

            else -> {
                // Every mode other than 0 to 4 lands here and adds the TrackDto to the playlist.
                // So an unexpected mode value is treated as an add.
                AddTrackToPlaylistCoroutine(
                    firstArg as Function1<*, *>,
                    thirdArg as PlaylistDto,
                    fourthArg as MusicCache,
                    fifthArg as TrackDto,
                    secondArg as MutableState<*>,
                    null,
                ).also { coroutine ->
                    (sixthArg as CoroutineScope).launch(block = coroutine)
                }
            }
        }
    }
}
