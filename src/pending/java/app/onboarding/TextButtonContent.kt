/*
 * Draws a text label through al.g2.b, "Voltar" for kind 0 and "Usar minha foto" for any other
 * kind; scope is not used.
 */
package app.onboarding

class TextButtonContent(
    val kind: Int,
) : (z.aw_2, ao.m_2, Int) -> Unit {
    override fun invoke(scope: z.aw_2, m: ao.m_2, value: Int) {
        // Value 16 gives (16 and 0x51) = 16, so when ag() is true au() runs and nothing is drawn;
        // value 17 gives 17 and draws.
        if ((value and 0x51) == 16 && (m as ao.q_2).ag()) {
            m.au()
        } else {
            // Only the photo label passes AppColors.a in the third slot, and its two flag words
            // differ too (196_998 and 131_034 against 196_614 and 131_038).
            when (kind) {
                0 -> {
                    // Botão "Voltar"
                    al.g2.b(
                        "Voltar",
                        null,
                        0L,
                        0L,
                        null,
                        cj.k_2.m,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        m,
                        196_614,
                        0,
                        131_038,
                    )
                }
                else -> {
                    // Botão "Usar minha foto"
                    al.g2.b(
                        "Usar minha foto",
                        null,
                        app.compose.AppColors.a,
                        0L,
                        null,
                        cj.k_2.m,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        m,
                        196_998,
                        0,
                        131_034,
                    )
                }
            }
        }
    }

    /**
     * Shared instances; since any kind other than 0 renders the photo label, these two cover both
     * outputs.
     */
    companion object {
        val BACK_BUTTON = TextButtonContent(0)
        val PHOTO_BUTTON = TextButtonContent(1)
    }
}
