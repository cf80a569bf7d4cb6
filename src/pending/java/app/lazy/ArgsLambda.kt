/*
 * Restart lambda that composes one item again. Kind 0 re-renders a LazyItemProvider item and kind
 * 1 a LazyGridItemProviderImpl item. Any other kind renders LyricsScreens.SectionLabel, taking the
 * title from source and the subtitle from payload. The secondary constructor fixes kind at 2 for
 * section labels.
 */
package app.lazy

import androidx.compose.foundation.lazy.grid.LazyGridItemProviderImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.lyrics.ui.LyricsScreens

class ArgsLambda(
    val source: Any,
    val index: Int,
    val payload: Any,
    val flags: Int,
    val kind: Int
) : Function2<Composer, Int, Unit> {
    constructor(index: Int, flags: Int, title: String, subtitle: String) : this(title, index, subtitle, flags, 2)

    /**
     * The incoming changed value is ignored. The stored flags are replayed with bit 0 set and
     * passed through updateChangedFlags, which in Compose's convention forces the call to
     * recompose.
     */
    override fun invoke(composer: Composer, changed: Int) = when (kind) {
        0 -> (source as LazyItemProvider).Item(
            index,
            payload,
            composer,
            updateChangedFlags(flags or 1)
        )
        1 -> (source as LazyGridItemProviderImpl).Item(
            index,
            payload,
            composer,
            updateChangedFlags(flags or 1)
        )
        else -> {
            val title = source as String
            val subtitle = payload as String
            LyricsScreens.SectionLabel(index, title, subtitle, composer, updateChangedFlags(flags or 1))
        }
    }
}
