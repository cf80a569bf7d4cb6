/*
 * Builds a scroll state on demand: kind 0 yields a LazyListState, any other kind a LazyGridState,
 * both built from first and second.
 */
package app.lazy

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState

class FactoryLambda(
    val first: Int,
    val second: Int,
    val kind: Int
) : Function0<Any> {
    override fun invoke(): Any = when (kind) {
        0 -> LazyListState(first, second)
        else -> LazyGridState(first, second)
    }
}
