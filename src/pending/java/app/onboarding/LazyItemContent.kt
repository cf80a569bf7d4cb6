/*
 * Renders ComposeScreens.q for every item; scope and index are not used.
 */
package app.onboarding

object LazyItemContent : (ab.m_2, Int, ao.m_2, Int) -> Unit {
    override fun invoke(scope: ab.m_2, index: Int, m: ao.m_2, changed: Int) {
        // changed 0x80 with ag() true calls au() and skips drawing; 0x81 fails the mask test and
        // draws.
        if ((changed and 0x281) == 0x80 && (m as ao.q_2).ag()) { m.au(); return }
        app.screen.ComposeScreens.q(
            androidx.compose.foundation.layout.a_2.h(
                androidx.compose.foundation.layout.d_2.d(ba.k_2.b, 1.0f),
                6,
            ),
            130,
            m,
            54,
        )
    }
}
