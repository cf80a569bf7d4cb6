/*
 * Starts playback from the list held in items, read at the moment of invocation, by passing a
 * first track and the full list to onSelect. Kind 0 plays in order, kind 1 shuffles with a
 * time-seeded Random, kind 2 plays in order without any emptiness check, and every other kind
 * shuffles with the default Random.
 */
package app.music.ui

import androidx.compose.runtime.MutableState
import kotlin.random.Random
import site.selmetec.music.data.model.TrackDto

/**
 * Starts playback from [items]; [kind] selects in-order, shuffled or unchecked playback.
 */
internal class ListActionLambda(
    private val onSelect: (TrackDto, List<TrackDto>) -> Unit,
    private val items: MutableState<List<TrackDto>>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val current = items.value
                // An empty list makes this a no-op instead of a failed first() call.
                if (current.isNotEmpty()) {
                    onSelect(current.first(), current)
                }
            }
            1 -> {
                val current = items.value
                if (current.isNotEmpty()) {
                    val shuffled = current.shuffled(Random(System.currentTimeMillis()))
                    onSelect(shuffled.first(), shuffled)
                }
            }
            2 -> {
                val current = items.value
                // first() throws on an empty list here, so this kind needs a non-empty list.
                onSelect(current.first(), current)
            }
            else -> {
                // The shuffle happens before the emptiness check; shuffling an empty list just
                // returns an empty list, which is then skipped.
                val shuffled = items.value.shuffled()
                if (shuffled.isNotEmpty()) {
                    onSelect(shuffled.first(), shuffled)
                }
            }
        }
    }
}
