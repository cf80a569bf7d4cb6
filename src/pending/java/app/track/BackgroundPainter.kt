/*
 * Paints a layered backdrop in call order: a three-colour fill, two glows, a faint grid, an
 * 18-column segmented meter and a final four-stop overlay. The alpha of the glows scales with the
 * progress state's value. The meter follows the offset state. Both states are read on every
 * invoke, so the picture tracks their current values. The animated flag switches the meter between
 * a lively two-sine motion and a low idle level.
 */
package app.track

class BackgroundPainter(
    val color: Long,
    val animated: Boolean,
    progress: u.af_2,
    offset: u.af_2,
) : (bi.e_2) -> Unit {

    val progress: ao.cz_2 = progress
    val offset: ao.cz_2 = offset

    override fun invoke(drawScope: bi.e_2) {
        val width = bf.f_2.d(drawScope.c())
        val height = bf.f_2.b(drawScope.c())
        if (width <= 0f || height <= 0f) return
        bi.e_2.al(drawScope, G.i_2.z(listOf(bg.r_2(bg.ai_2.c(4278852112L)), bg.r_2(
            bg.ai_2.c(4278587914L)), bg.r_2(bg.ai_2.c(4278519813L)))), 0L, 0L, 0f, null, 126)
        val progressState = progress as u.af_2
        val eased = (progressState.k.value as Number).toFloat()
        val transparent = bg.r_2.f
        // Glow in the lower right corner
        val glowCenter = be.f_2.i(width * 0.72f, 1.05f * height)
        // Stop alphas are 0.38 and 0.12 times the progress value, then transparent. The centre
        // lies 5% below the bottom edge.
        val glowRadius = width * 0.85f
        bi.e_2.i(drawScope, G.i_2.y(listOf(bg.r_2(
            bg.r_2.b(color, eased * 0.38f)), bg.r_2(
            bg.r_2.b(color, eased * 0.12f)), bg.r_2(transparent)),
            glowCenter, glowRadius, 8), glowRadius, be.f_2.i(width * 0.72f, 1.05f * height))
        // Smaller glow on the left
        val sideCenter = be.f_2.i(width * 0.18f, 0.9f * height)
        val sideRadius = width * 0.45f
        bi.e_2.i(drawScope, G.i_2.y(listOf(bg.r_2(
            bg.r_2.b(color, (progressState.k.value as Number).toFloat() * 0.22f)), bg.r_2(transparent)),
            sideCenter, sideRadius, 8), sideRadius, be.f_2.i(width * 0.18f, 0.9f * height))
        val gridStep = drawScope.at(10f)
        val gridColor = bg.r_2.b(color, 0.06f)
        var x = 0f
        // Lines start at 0 and step by gridStep while below the size, so the loop ends only if
        // gridStep is positive.
        while (x < width) {
            bi.e_2.bb(drawScope, gridColor, be.f_2.i(x, 0f), be.f_2.i(x, height), 1f, 0, 496)
            x += gridStep
        }
        var y = 0f
        while (y < height) {
            bi.e_2.bb(drawScope, gridColor, be.f_2.i(0f, y), be.f_2.i(width, y), 1f, 0, 496)
            y += gridStep
        }
        // Segmented level meter with 18 bars
        val barGap = drawScope.at(3.5f)
        // 18 bars and 17 gaps fill 55% of the width starting at 42%, so the last bar ends at 97%
        // of the width.
        val barWidth = (width * 0.55f - barGap * 17) / 18
        val startX = width * 0.42f
        val segmentThickness = drawScope.at(2.6f)
        val segmentStep = segmentThickness + drawScope.at(1.4f)
        // About 78% of the height in segments, kept between 6 and 14. For example, height 100 with
        // step 4 gives 19, clamped to 14.
        val segmentCount = (0.78f * height / segmentStep).toInt().coerceIn(6, 14)
        val baseBottom = height - drawScope.at(6f)
        val offsetState = offset as u.af_2
        var i = 0
        while (i < 18) {
            val index = i.toFloat()
            // Envelope over the columns is 0.25 at both ends and about 1.0 in the middle columns,
            // so the edge bars stay short.
            val center = (Math.sin(index / 17f * 3.141592653589793).toFloat() * 0.75f + 0.25f).coerceIn(0.2f, 1f)
            // When animated, two moving sines are blended (weights 0.55 and 0.45) and scaled by
            // the envelope, so motion tops out at 1. The idle branch stays at or below 0.4.
            val motion = if (animated) {
                val first = Math.abs(Math.sin((0.48f * index + (offsetState.k.value as Number).toFloat() * 1.6f).toDouble()).toFloat())
                (Math.abs(Math.sin((index * 0.85f + (offsetState.k.value as Number).toFloat() * 2.3f + 1.2f).toDouble()).toFloat()) * 0.45f + first * 0.55f) * center
            } else {
                (Math.abs(Math.sin(((offsetState.k.value as Number).toFloat() * 0.5f + index).toDouble()).toFloat()) * 0.3f + 0.7f) * (center * 0.22f + 0.18f)
            }
            // Maps motion 0..1 onto 1..segmentCount. With 14 segments, motion 0.5 gives 7.5,
            // truncated to 7.
            val filledCount = ((segmentCount - 1) * motion + 1).toInt().coerceIn(1, segmentCount)
            val barX = (barWidth + barGap) * index + startX
            var segment = 0
            while (segment < filledCount) {
                val top = baseBottom - (segment + 1) * segmentStep
                val segmentKey = segment.toFloat() / segmentCount
                // With 14 segments, segments 0 to 6 ramp alpha up from 0.55, 7 to 10 use color at
                // 0.95, and 11 to 13 use a fixed colour.
                val segmentColor = when {
                    segmentKey > 0.72f -> bg.r_2.b(bg.ai_2.c(4290314192L), 0.95f)
                    segmentKey > 0.45f -> bg.r_2.b(color, 0.95f)
                    else -> bg.r_2.b(color, segmentKey * 0.35f + 0.55f)
                }
                bi.e_2.au(drawScope, segmentColor, be.f_2.i(barX, top), be.ab_2.f(barWidth, segmentThickness), be.z_2.a(1.2f, 1.2f))
                segment++
            }
            i++
        }
        // Issued last, after the meter. Its stops are at 0, 0.38, 0.7 and 1, and the 0.7 stop is
        // fully transparent.
        bi.e_2.al(drawScope, G.i_2.t(arrayOf(
            Pair(0f, bg.r_2(bg.r_2.b(bg.ai_2.c(4278519813L), 0.82f))),
            Pair(0.38f, bg.r_2(bg.r_2.b(bg.ai_2.c(4278519813L), 0.35f))),
            Pair(0.7f, bg.r_2(bg.r_2.f)),
            Pair(1f, bg.r_2(bg.r_2.b(bg.ai_2.c(4278519813L), 0.25f))))), 0L, 0L, 0f, null, 126)
    }
}
