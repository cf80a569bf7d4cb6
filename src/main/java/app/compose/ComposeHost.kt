package app.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs source [content] from code that holds the composer itself (the decompiled composable
 * lambdas), in a group of its own under [key].
 */
fun Composer.host(key: Int, content: @Composable () -> Unit) {
    startReplaceGroup(key)
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(this, 0)
    endReplaceGroup()
}
