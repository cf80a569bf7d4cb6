/*
 * Takes one of two roles by kind. Kind 0 wraps a composable item lambda taking a LazyItemScope,
 * decides whether it can be skipped, and either skips the group or calls it. Any other kind
 * resolves a Typeface for an AndroidParagraphIntrinsics through its fontFamilyResolver.
 */
package app.lazy

import android.graphics.Typeface
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.platform.AndroidParagraphIntrinsics
import androidx.compose.ui.text.platform.TypefaceDirtyTrackerLinkedList

@Suppress("UNCHECKED_CAST")
class FontLoaderLambda(
    val holder: Any,
    val kind: Int
) : Function4<Any?, Any?, Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any = when (kind) {
        0 -> {
            val style = p1 as LazyItemScope
            (p2 as Number).toInt()
            val flags = p3 as Composer
            var bits = (p4 as Number).toInt()
            // When bits 1 to 3 are all zero the caller gave no change information for the scope,
            // so the composer compares it and records 4 if it changed or 2 if it is the same.
            if (bits and 0xe == 0) {
                bits = bits or if (flags.changed(style)) 4 else 2
            }
            // Skipping needs the bits under mask 0x28b to equal 130 exactly, which among other
            // things requires bit 0 to be clear and the scope to read as unchanged, and the
            // composer must also allow skipping.
            if (bits and 0x28b == 130 && flags.skipping) {
                flags.skipToGroupEnd()
            } else {
                // Only the scope's change bits are passed on; the index in p2 is cast but never
                // given to the wrapped lambda.
                val mask = bits and 0xe
                (holder as Function3<LazyItemScope, Composer, Int, Unit>)(style, flags, mask)
            }
        }
        else -> {
            val family = p1 as FontFamily?
            val weight = p2 as FontWeight
            val width = p3 as FontStyle
            val style = p4 as FontSynthesis
            val cache = holder as AndroidParagraphIntrinsics
            val result = cache.fontFamilyResolver.resolve(family, weight, width, style)
            // Results that may still change are tracked so the paragraph can detect a stale typeface.
            if (result !is TypefaceResult.Immutable) {
                // Pushes a new head that links back to the previous one, so every result that can
                // still change stays reachable from resolvedTypefaces.
                val newHead = TypefaceDirtyTrackerLinkedList(result, cache.resolvedTypefaces)
                cache.resolvedTypefaces = newHead
                newHead.typeface as Typeface
            } else {
                // Immutable results are returned directly without being tracked.
                result.value as Typeface
            }
        }
    }
}
