/*
 * Passes the close icon, AppColors.g and 14 to MusicHelpers.b, unless the skip check below returns
 * first.
 */
package app.onboarding

import site.selmetec.music.R

object CloseIconContent : (ao.m_2, Int) -> Unit {
    override fun invoke(m: ao.m_2, value: Int) {
        // Value 2 gives (2 and 0xb) = 2, so if ag() is true au() runs and nothing is drawn; value
        // 3 gives 3 and draws.
        if ((value and 0xb) == 2) {
            val composer = m as ao.q_2
            if (composer.ag()) { composer.au(); return }
        }
        app.ui.util.MusicHelpers.b(
            R.drawable.astra_icon_close,
            null,
            null,
            app.compose.AppColors.g,
            14,
            m,
            0x6C00,
            6,
        )
    }
}
