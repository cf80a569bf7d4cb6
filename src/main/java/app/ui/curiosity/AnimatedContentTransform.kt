/*
 * Supplies the transition for animated content swaps: the incoming content fades in over 420 ms
 * while the outgoing content fades out over 280 ms, both starting together. The old content is
 * therefore fully gone while the new one is still becoming opaque.
 */
package app.ui.curiosity

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith

object AnimatedContentTransform : Function1<AnimatedContentTransitionScope<*>, ContentTransform> {

    override fun invoke(scope: AnimatedContentTransitionScope<*>): ContentTransform {
        val animationSpec = tween<Float>(durationMillis = 420)
        val fadeIn = fadeIn(animationSpec = animationSpec)
        val exitAnimation = tween<Float>(durationMillis = 280)
        val fadeOut = fadeOut(animationSpec = exitAnimation)
        return fadeIn togetherWith fadeOut
    }
}
