/*
 * Draws a progress waveform. A closed band of 73 upper and 73 lower waveOffset samples is issued
 * dimmed over the rectangle right of progressX, and with a gradient over the rectangle left of it.
 * Next comes the upper edge, as a thin full-width line and a thicker line up to progressX. Last is
 * the knob at the progress point. Every sample reads the phase state, so the shape moves with it.
 */
package app.track

class WaveDrawer(
    val filled: Boolean,
    val progress: Float,
    val color: Long,
    phaseState: u.af_2,
) : (bi.e_2) -> Unit {

    val phaseState: ao.cz_2 = phaseState

    override fun invoke(drawScope: bi.e_2) {
        val width = bf.f_2.d(drawScope.c())
        val height = bf.f_2.b(drawScope.c())
        if (width <= 0f || height <= 0f) return
        val yc = height / 2f
        // filled more than doubles the swing: with height 100 the amplitude is 40 instead of 16.
        val amp = if (filled) 0.4f * height else height * 0.16f
        val progressX = progress.coerceIn(0f, 1f) * width
        val phase = phaseState as u.af_2

        val fillPath = bg.ai_2.g()
        fillPath.c(0f, waveOffset(yc, amp, phase, 0, false))
        for (i in 1..72) fillPath.b(i * width / 72f, waveOffset(yc, amp, phase, i, false))
        // The lower edge runs back from 72 to 0 so the path encloses a band. Its offsets are
        // flipped and scaled by 0.9.
        for (i in 72 downTo 0) fillPath.b(i * width / 72f, waveOffset(yc, amp, phase, i, true))
        fillPath.a.close()

        // Part right of the progress, dimmed
        val dimContext = drawScope.ax()
        val dimSize = dimContext.r()
        dimContext.p().h()
        (dimContext.i as F0.ah_2).r(progressX, 0f, width, height, 1)
        bi.e_2.z(drawScope, fillPath, bg.r_2.b(bg.r_2.c, 0.16f), null, 60)
        dimContext.p().p()
        dimContext.al(dimSize)

        // Played part, filled with a gradient
        val leftWidth = progressX.coerceAtLeast(0.5f)
        val playedContext = drawScope.ax()
        val playedSize = playedContext.r()
        playedContext.p().h()
        (playedContext.i as F0.ah_2).r(0f, 0f, leftWidth, height, 1)
        bi.e_2.g(drawScope, fillPath, G.i_2.s(listOf(bg.r_2(bg.r_2.b(color, 0.45f)), bg.r_2(color), bg.r_2(bg.r_2.b(color, 0.8f)))), 0f, null, 60)
        playedContext.p().p()
        playedContext.al(playedSize)

        val linePath = bg.ai_2.g()
        linePath.c(0f, waveOffset(yc, amp, phase, 0, false))
        for (i in 1..72) linePath.b(i * width / 72f, waveOffset(yc, amp, phase, i, false))
        bi.e_2.z(drawScope, linePath, bg.r_2.b(bg.r_2.c, 0.35f), bi.i_2(1, 0, drawScope.at(1.2f), 0f, 26), 52)

        val visLeft = progressX.coerceAtLeast(0.5f)
        val lineContext = drawScope.ax()
        val lineSize = lineContext.r()
        lineContext.p().h()
        (lineContext.i as F0.ah_2).r(0f, 0f, visLeft, height, 1)
        bi.e_2.z(drawScope, linePath, color, bi.i_2(1, 0, drawScope.at(2f), 0f, 26), 52)
        lineContext.p().p()
        lineContext.al(lineSize)

        // Progress knob
        bi.e_2.ae(drawScope, color, drawScope.at(4f), be.f_2.i(progressX, yc), 120)
        bi.e_2.ae(drawScope, bg.r_2.c, drawScope.at(2f), be.f_2.i(progressX, yc), 120)
    }

    companion object {
        @JvmStatic
        fun waveOffset(center: Float, amplitude: Float, phase: u.af_2, index: Int, flip: Boolean): Float {
            // t spans 0 to π over indices 0..72. The three weights 0.55, 0.28 and 0.17 sum to 1,
            // so the offset stays within ±amplitude.
            val t = index.toFloat() / 72 * 3.141592653589793
            val first = Math.sin(7.0 * t + (phase.k.value as Number).toFloat()) * 0.55
            val second = Math.sin((phase.k.value as Number).toFloat() * 1.8 + 15.0 * t) * 0.28 + first
            val offset = (Math.sin(t * 3.2 - (phase.k.value as Number).toFloat() * 0.7) * 0.17 + second).toFloat() * amplitude
            // The upper edge sits offset above centre and the lower edge 0.9 × offset below it.
            // For example, centre 50, amplitude 40 and offset 40 give 10 and 86.
            return if (flip) offset * 0.9f + center else center - offset
        }
    }
}
