package app.ui.content

import app.cache.MutableValue
import app.compose.ComposableBlock
import app.identity.ItemAction
import app.lazylist.ListContent
import app.rows.RowItemContent

/**
 * `(Any?) -> Unit` handlers, chosen by [kind]:
 *
 * `0` — passes the text to [callback] and returns to the home screen.
 * `1` — passes the bytes to [callback] and returns to the home screen.
 * `2`, `3`, else — `LazyRow` content built from the list held in [state].
 */
class SelectionHandler(
    val state: MutableValue<Any?>,
    val callback: (Any?) -> Unit,
    val kind: Int,
) : (Any?) -> Unit {

    /**
     * Same handler with the callback passed first; only the parameter order differs.
     */
    constructor(callback: (Any?) -> Unit, state: MutableValue<Any?>, kind: Int) : this(state, callback, kind)

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val s = value as String
                callback(s)
                // Home is set only after the callback returns, so the callback still runs while
                // the current route is shown.
                state.value = ScreenRoute.Home
            }
            1 -> {
                val bytes = value as ByteArray
                callback(bytes)
                state.value = ScreenRoute.Home
            }
            2 -> {
                val scope = value as ListContent
                // The list is read from state on every call, so the rows follow the current value;
                // a non-list value throws ClassCastException.
                val list = state.value as kotlin.collections.List<*>
                val size = list.size
                // Key and content type lookups read the same list as the items, so their count
                // always matches size.
                val key = ItemLookup(15, list)
                val contentType = ItemLookup(16, list)
                // Here callback must be an ItemAction; the else branch passes it without that
                // cast.
                val content = RowItemContent(list, callback as ItemAction, 0)
                scope.items(size, key, contentType, ComposableBlock(-632812321, content, true))
            }
            3 -> {
                val scope = value as ListContent
                val list = state.value as kotlin.collections.List<*>
                val size = list.size
                val key = ItemLookup(17, list)
                val contentType = ItemLookup(18, list)
                val content = RowItemContent(list, callback as ItemAction, 1)
                scope.items(size, key, contentType, ComposableBlock(-632812321, content, true))
            }
            else -> {
                val scope = value as ListContent
                val list = state.value as kotlin.collections.List<*>
                val size = list.size
                val key = ItemLookup(19, list)
                val contentType = ItemLookup(20, list)
                val content = RowItemContent(list, callback, 2)
                scope.items(size, key, contentType, ComposableBlock(-632812321, content, true))
            }
        }
    }
}
