/*
 * Registers all elements of items with a lazy row scope in one scope.ba call. By kind it picks
 * which pair of ItemKeyLookup variants gives each element's key and content type: 9 and 10 for
 * kind 0, 11 and 12 for kind 1, and 13 and 14 otherwise. The content is a HomeItemContentLambda of
 * the same kind, wrapped by aw.a_2 with one fixed key. So kind must match the DTO type held in
 * items, or the content's cast fails.
 */
package app.track

import app.ui.content.ItemKeyLookup
import kotlin.jvm.internal.Lambda

// Adds the items of one home section to a LazyRow; kind 0 albums, 1 artists, 2 tracks.
class SectionRowBuilderLambda(
    @JvmField val items: List<*>,
    @JvmField val width: Float,
    @JvmField val onClick: p0.c_2,
    @JvmField val kind: Int,
) : Lambda<Any?>(1), p0.c_2 {

    override fun invoke(scopeArg: Any?): Any? {
        val scope = scopeArg as aa.h_2
        return when (kind) {
            0 -> {
                val size = items.size
                val key = ItemKeyLookup(9, items)
                val contentType = ItemKeyLookup(10, items)
                val content = HomeItemContentLambda(items, width, onClick, 0)
                // An empty list passes size 0, so no items are added.
                scope.ba(size, key, contentType, aw.a_2(-1091073711, content, true))
                a0.ad_2.a
            }
            1 -> {
                val size = items.size
                val key = ItemKeyLookup(11, items)
                val contentType = ItemKeyLookup(12, items)
                val content = HomeItemContentLambda(items, width, onClick, 1)
                scope.ba(size, key, contentType, aw.a_2(-1091073711, content, true))
                a0.ad_2.a
            }
            else -> {
                val size = items.size
                val key = ItemKeyLookup(13, items)
                val contentType = ItemKeyLookup(14, items)
                val content = HomeItemContentLambda(items, width, onClick, 2)
                scope.ba(size, key, contentType, aw.a_2(-1091073711, content, true))
                a0.ad_2.a
            }
        }
    }
}
