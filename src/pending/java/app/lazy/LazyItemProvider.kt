/*
 * Supplies a lazy list layout with keys, indices, content types and item composition, all drawn
 * from LazyListIntervalContent and keyMap. Item wraps each item's content in
 * LazyLayoutPinnableItem, bound to the owner's pinnedItems, and registers an ArgsLambda so that a
 * restarted scope renders the same index and key again. Equality and hashing depend only on
 * itemsSource.
 */
package app.lazy

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutKeyIndexMap
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItem
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda

class LazyItemProvider(
    val owner: LazyListState,
    val itemsSource: LazyListIntervalContent,
    val slots: LazyItemScope,
    val keyMap: LazyLayoutKeyIndexMap
) : LazyLayoutItemProvider {
    /**
     * Uses the interval content's own key whenever keyMap has none for the index.
     */
    override fun getKey(index: Int): Any =
        keyMap.getKey(index) ?: itemsSource.getKey(index)

    override fun getIndex(key: Any): Int =
        keyMap.getIndex(key)

    override val itemCount: Int
        get() = itemsSource.intervals.size

    override fun Item(index: Int, key: Any, composer: Composer, changed: Int) {
        composer.startRestartGroup(-462424778)
        LazyLayoutPinnableItem(
            key,
            index,
            owner.pinnedItems,
            composableLambda(composer, -824725566, true) { itemComposer: Composer, _: Int ->
                itemsSource.withInterval(index) { localIndex, content ->
                    content.item(slots, localIndex, itemComposer, 0)
                }
            },
            composer,
            changed shl 3 and 0x70 or 0xe08
        )
        // When endRestartGroup returns a scope, an ArgsLambda of kind 0 is attached that calls
        // Item again with the same index, key and changed value.
        composer.endRestartGroup()?.updateScope(ArgsLambda(this, index, key, changed, 0))
    }

    override fun getContentType(index: Int): Any? =
        itemsSource.getContentType(index)

    /**
     * Two providers with equal itemsSource are equal even when owner, slots or keyMap differ, and
     * hashCode agrees with this.
     */
    override fun equals(other: Any?): Boolean =
        this === other || (other is LazyItemProvider && itemsSource == other.itemsSource)

    override fun hashCode(): Int =
        itemsSource.hashCode()
}
