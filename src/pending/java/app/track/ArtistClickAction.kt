/*
 * Wraps a one-argument callback and an artist so the pair can be run later with no arguments, as
 * the click action HomeItemContentLambda caches for kind 1 items. Each kind branch calls onClick
 * with artist and returns a0.ad_2.a, so kind never changes the outcome.
 */
package app.track

import kotlin.jvm.internal.Lambda
import site.selmetec.music.data.model.ArtistDto

// Passes the artist to the click callback.
class ArtistClickAction(
    @JvmField val onClick: p0.c_2,
    @JvmField val artist: ArtistDto?,
    @JvmField val kind: Int,
) : Lambda<Any?>(0), p0.a_2 {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                onClick.invoke(artist)
                a0.ad_2.a
            }
            1 -> {
                onClick.invoke(artist)
                a0.ad_2.a
            }
            2 -> {
                onClick.invoke(artist)
                a0.ad_2.a
            }
            3 -> {
                onClick.invoke(artist)
                a0.ad_2.a
            }
            4 -> {
                onClick.invoke(artist)
                a0.ad_2.a
            }
            else -> {
                onClick.invoke(artist)
                a0.ad_2.a
            }
        }
    }
}
