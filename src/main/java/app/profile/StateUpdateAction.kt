/*
 * A one-argument callback that writes a value into one untyped shared state, choosing by an
 * integer kind how to apply it. Most kinds store the value after casting it to String or Boolean.
 * Other kinds toggle an artist in a list, toggle a genre key in a set, accept a nullable Gender,
 * or store a copy of a Configuration. A value of the wrong type throws on the cast.
 */
package app.profile

import android.content.res.Configuration
import androidx.compose.runtime.MutableState
import app.avatar.Gender
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.GenreChip

class StateUpdateAction(
    private val state: MutableState<Any?>,
    private val kind: Int
) : Function1<Any?, kotlin.Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val artist = value as ArtistDto
                // The list cast is unchecked, so a list of another element type is only caught
                // when an element is used.
                val current = state.value as List<ArtistDto>
                // Toggle the artist: add when absent, otherwise remove every entry with the same id.
                state.value = if (current.isEmpty() || current.none {
                        it.resolvedId() == artist.resolvedId()
                    }) {
                    current + artist
                } else {
                    current.filter { it.resolvedId() != artist.resolvedId() }
                }
            }
            1 -> {
                val chip = value as GenreChip
                // The key is the chip id, or resolvedName when the id is blank; with key "rock",
                // the set {"rock","jazz"} becomes {"jazz"}, and another call adds it back.
                val key = chip.id.ifBlank { chip.resolvedName() }
                val current = state.value as Set<String>
                state.value = if (key in current) current - key else current + key
            }
            2 -> state.value = value as String
            3 -> state.value = value as String
            // This is the only kind that accepts null as the value; the String and Boolean kinds
            // throw on null.
            4 -> state.value = value as Gender?
            5 -> state.value = value as String
            6 -> state.value = value as String
            7 -> {
                val configuration = value as Configuration
                // A new Configuration is built from the argument so the state holds its own
                // instance rather than the caller's object.
                state.value = Configuration(configuration)
            }
            8 -> state.value = value as String
            9 -> state.value = value as String
            10 -> state.value = value as String
            11 -> state.value = value as Boolean
            12 -> state.value = value as String
            13 -> state.value = value as String
            14 -> state.value = value as String
            15 -> state.value = value as String
            16 -> state.value = value as String
            17 -> state.value = value as String
            18 -> state.value = value as String
            19 -> state.value = value as String
            20 -> state.value = value as String
            21 -> state.value = value as Boolean
            else -> state.value = value as String
        }
    }
}
