/*
 * Lays count bars, clamped to 8..40, across the width, each centred vertically with a height from
 * 18% to 98% of the area. Height follows a sine envelope. When animated, it also follows two
 * moving sines scaled by alphaState. Colour depends on whether a bar's position is at or before
 * progress.
 */
package app.track

class BarsCanvas(
    val count: Int,
    val progress: Float,
    val animated: Boolean,
    val color: Long,
    val baseColor: Long,
    offsetState: u.af_2,
    alphaState: u.af_2,
) : (bi.e_2) -> Unit {

    val offsetState: ao.cz_2 = offsetState
    val alphaState: ao.cz_2 = alphaState

    override fun invoke(drawScope: bi.e_2) {
        val width = bf.f_2.d(drawScope.c())
        val height = bf.f_2.b(drawScope.c())
        if (width <= 0f || height <= 0f) return
        val gap = drawScope.at(3f)
        val cnt = count.coerceIn(8, 40)
        // The 3-unit minimum can make the row wider than the area when the count is high and the
        // width small.
        val bw = ((width - (cnt - 1) * gap) / cnt).coerceAtLeast(3f)
        val yc = height * 0.18f
        val maxH = height * 0.98f
        val midY = height / 2f
        val lastIdx = maxOf(cnt - 1, 1).toFloat()
        for (i in 0 until cnt) {
            // r runs from 0 at the first bar to 1 at the last. For example, 10 bars with progress
            // 0.5 mark bars 0 to 4 as played (4/9 ≈ 0.44, 5/9 ≈ 0.56).
            val r = i.toFloat() / lastIdx
            val env = (Math.sin(r * 3.141592653589793).toFloat() * 0.65f + 0.35f).coerceIn(0.3f, 1f)
            // A negative progress marks every bar as played
            val played = progress < 0f || r <= progress
            var alpha: Float
            if (animated) {
                val off = ((offsetState as u.af_2).k.value as Number).toFloat()
                val a = Math.abs(Math.sin((i * 0.55f + off * 1.7f).toDouble()).toFloat())
                val b = Math.abs(Math.sin((0.9f * i + off * 2.4f).toDouble()).toFloat())
                alpha = (b * 0.45f + a * 0.55f) * env
                alpha = (alphaState.value as Number).toFloat() * alpha
            } else {
                alpha = env * (if (played) 0.4f else 0.16f)
            }
            val barH = ((maxH - yc) * alpha + yc).coerceIn(yc, maxH)
            val left = (bw + gap) * i
            val top = midY - barH / 2f
            // Order matters. With progress at or above zero, only the played state decides the
            // colour. A negative progress falls through to the animated or base-colour cases.
            val col = when {
                progress >= 0f && played -> bg.r_2.b(color, if (animated) 0.95f else 0.7f)
                progress >= 0f -> bg.r_2.b(bg.r_2.c, 0.22f)
                animated -> bg.r_2.b(color, alpha * 0.15f + 0.85f)
                else -> bg.r_2.b(baseColor, 0.4f)
            }
            bi.e_2.au(drawScope, col, be.f_2.i(left, top), be.ab_2.f(bw, barH), be.z_2.a(bw / 2f, bw / 2f))
        }
    }
}
