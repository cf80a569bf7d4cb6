/*
 * Supplies shared three-argument function objects, each carrying a kind. invoke dispatches on that
 * kind to emit a section label, an empty-queue card, a spacer, an icon label through
 * MusicHelpers.showLabel, or a Cancelar text. Every branch casts the second argument to ao.m_2 and
 * reads the third as a Number, whose bits decide whether the body runs or au() is called in its
 * place. Only the showLabel branches read the first argument; they take its a_3 as the color and
 * fold a test on it into the bits they pass on. An instance keeps nothing but its kind, so one
 * object serves every call.
 */
package app.lyrics.ui

import al.g2
import app.compose.AppColors
import app.ui.util.MusicHelpers
import kotlin.jvm.internal.Lambda
import site.selmetec.music.R

// kind selects which composable body runs; each body skips when the composer allows it
class QueueComposables(arity: Int, @JvmField val kind: Int) : Lambda<Any?>(arity), Function3<Any?, Any?, Any?, Any?> {
    /**
     * Every instance is built with arity 3 to match invoke. Kinds 4 and 5 share a body, and kind
     * 17 falls to the else branch, as does any kind not listed.
     */
    companion object {
        @JvmField
        val NOW_PLAYING_TITLE = QueueComposables(3, 2)

        @JvmField
        val UP_NEXT_TITLE = QueueComposables(3, 3)

        @JvmField
        val EMPTY_QUEUE_MESSAGE = QueueComposables(3, 1)

        @JvmField
        val SPACER_TOP = QueueComposables(3, 4)

        @JvmField
        val SPACER_BOTTOM = QueueComposables(3, 5)

        @JvmField
        val QUEUE_ACTION = QueueComposables(3, 11)

        @JvmField
        val DEVICES_ACTION = QueueComposables(3, 6)

        @JvmField
        val EQUALIZER_ACTION = QueueComposables(3, 7)

        @JvmField
        val SHUFFLE_ACTION = QueueComposables(3, 12)

        @JvmField
        val SKIP_BACK_ACTION = QueueComposables(3, 13)

        @JvmField
        val SKIP_FORWARD_ACTION = QueueComposables(3, 14)

        @JvmField
        val ADD_TO_PLAYLIST_ACTION = QueueComposables(3, 8)

        @JvmField
        val SHARE_ACTION = QueueComposables(3, 9)

        @JvmField
        val MORE_ACTION = QueueComposables(3, 10)

        @JvmField
        val CANCEL_BUTTON = QueueComposables(3, 17)

        @JvmField
        val BACK_BUTTON = QueueComposables(3, 0)

        @JvmField
        val SPACER_12 = QueueComposables(3, 15)

        @JvmField
        val SPACER_40 = QueueComposables(3, 16)
    }

    /**
     * A wrong type in p2 or p3 makes its cast throw before anything is emitted.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            2 -> {
                val composer = p2 as ao.m_2
                val changed = (p3 as Number).toInt()
                // The mask 81 keeps bits 0, 4 and 6, and only a value whose kept bits are exactly
                // bit 4 lets ag() decide. So 16 may reach au(), but 17 always runs the body.
                if (changed and 81 == 16 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    // Passes the label text with 6 as the last argument; kind 3 differs only in
                    // its text.
                    SectionLabel("Tocando agora", composer, 6)
                }
            }

            3 -> {
                val composer = p2 as ao.m_2
                val changed = (p3 as Number).toInt()
                if (changed and 81 == 16 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    SectionLabel("A seguir", composer, 6)
                }
            }

            1 -> {
                val composer = p2 as ao.m_2
                val changed = (p3 as Number).toInt()
                if (changed and 81 == 16 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    // Here the drawable goes to TrackTitleCard together with a title, a subtitle
                    // and 432 as its last argument; the first argument is never read.
                    TrackTitleCard(
                        R.drawable.astra_icon_queue,
                        "Fila vazia",
                        "As músicas que você tocar aparecem aqui.",
                        composer,
                        432
                    )
                }
            }

            // Both kinds emit the identical call with 24 given to d_2.f, so SPACER_TOP and
            // SPACER_BOTTOM produce the same output.
            4, 5 -> {
                val composer = p2 as ao.m_2
                val changed = (p3 as Number).toInt()
                if (changed and 81 == 16 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    z.az_2.a(composer, androidx.compose.foundation.layout.d_2.f(ba.k_2.b, 24))
                }
            }

            11 -> {
                // p1 is cast and its a_3 read before the skip test, so a wrong first argument
                // throws even when the call would be skipped.
                val color = (p1 as bg.r_2).a_3
                val composer = p2 as ao.m_2
                var changed = (p3 as Number).toInt()
                // When bits 1 to 3 are empty, the result of f(color) fills them: 4 when it returns
                // true, 2 otherwise.
                if (changed and 0xe == 0) {
                    changed = changed or if ((composer as ao.q_2).f(color)) 4 else 2
                }
                // Mask 0x5b keeps bits 0, 1, 3, 4 and 6, and the target is 18. Starting from
                // changed 16, f false gives 18, which matches and lets ag() decide. f true gives
                // 20, whose kept bits are 16, so the body runs.
                if (changed and 0x5b == 18 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    // The shift moves bits 1 to 3 of changed to bits 10 to 12 and adds 0x6000, so
                    // changed 18 gives 0x6400 and changed 20 gives 0x6800.
                    MusicHelpers.showLabel(
                        R.drawable.astra_icon_queue,
                        null,
                        null,
                        color,
                        22,
                        composer,
                        changed shl 9 and 0x1c00 or 0x6000,
                        6
                    )
                }
            }

            // Same steps as kind 11, with astra_icon_devices at 22.
            6 -> {
                val color = (p1 as bg.r_2).a_3
                val composer = p2 as ao.m_2
                var changed = (p3 as Number).toInt()
                if (changed and 0xe == 0) {
                    changed = changed or if ((composer as ao.q_2).f(color)) 4 else 2
                }
                if (changed and 0x5b == 18 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    MusicHelpers.showLabel(
                        R.drawable.astra_icon_devices,
                        null,
                        null,
                        color,
                        22,
                        composer,
                        changed shl 9 and 0x1c00 or 0x6000,
                        6
                    )
                }
            }

            // Same as kind 11, with astra_icon_eq.
            7 -> {
                val color = (p1 as bg.r_2).a_3
                val composer = p2 as ao.m_2
                var changed = (p3 as Number).toInt()
                if (changed and 0xe == 0) {
                    changed = changed or if ((composer as ao.q_2).f(color)) 4 else 2
                }
                if (changed and 0x5b == 18 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    MusicHelpers.showLabel(
                        R.drawable.astra_icon_eq,
                        null,
                        null,
                        color,
                        22,
                        composer,
                        changed shl 9 and 0x1c00 or 0x6000,
                        6
                    )
                }
            }

            // Same as kind 11, with astra_icon_shuffle.
            12 -> {
                val color = (p1 as bg.r_2).a_3
                val composer = p2 as ao.m_2
                var changed = (p3 as Number).toInt()
                if (changed and 0xe == 0) {
                    changed = changed or if ((composer as ao.q_2).f(color)) 4 else 2
                }
                if (changed and 0x5b == 18 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    MusicHelpers.showLabel(
                        R.drawable.astra_icon_shuffle,
                        null,
                        null,
                        color,
                        22,
                        composer,
                        changed shl 9 and 0x1c00 or 0x6000,
                        6
                    )
                }
            }

            // Same steps, but with astra_icon_skip_back and 32 in place of 22.
            13 -> {
                val color = (p1 as bg.r_2).a_3
                val composer = p2 as ao.m_2
                var changed = (p3 as Number).toInt()
                if (changed and 0xe == 0) {
                    changed = changed or if ((composer as ao.q_2).f(color)) 4 else 2
                }
                if (changed and 0x5b == 18 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    MusicHelpers.showLabel(
                        R.drawable.astra_icon_skip_back,
                        null,
                        null,
                        color,
                        32,
                        composer,
                        changed shl 9 and 0x1c00 or 0x6000,
                        6
                    )
                }
            }

            // Mirrors kind 13 with astra_icon_skip_forward, also at 32.
            14 -> {
                val color = (p1 as bg.r_2).a_3
                val composer = p2 as ao.m_2
                var changed = (p3 as Number).toInt()
                if (changed and 0xe == 0) {
                    changed = changed or if ((composer as ao.q_2).f(color)) 4 else 2
                }
                if (changed and 0x5b == 18 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    MusicHelpers.showLabel(
                        R.drawable.astra_icon_skip_forward,
                        null,
                        null,
                        color,
                        32,
                        composer,
                        changed shl 9 and 0x1c00 or 0x6000,
                        6
                    )
                }
            }

            // Same as kind 11, with astra_icon_add_to_playlist at 22.
            8 -> {
                val color = (p1 as bg.r_2).a_3
                val composer = p2 as ao.m_2
                var changed = (p3 as Number).toInt()
                if (changed and 0xe == 0) {
                    changed = changed or if ((composer as ao.q_2).f(color)) 4 else 2
                }
                if (changed and 0x5b == 18 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    MusicHelpers.showLabel(
                        R.drawable.astra_icon_add_to_playlist,
                        null,
                        null,
                        color,
                        22,
                        composer,
                        changed shl 9 and 0x1c00 or 0x6000,
                        6
                    )
                }
            }

            // Same as kind 11, with astra_icon_share.
            9 -> {
                val color = (p1 as bg.r_2).a_3
                val composer = p2 as ao.m_2
                var changed = (p3 as Number).toInt()
                if (changed and 0xe == 0) {
                    changed = changed or if ((composer as ao.q_2).f(color)) 4 else 2
                }
                if (changed and 0x5b == 18 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    MusicHelpers.showLabel(
                        R.drawable.astra_icon_share,
                        null,
                        null,
                        color,
                        22,
                        composer,
                        changed shl 9 and 0x1c00 or 0x6000,
                        6
                    )
                }
            }

            // Same as kind 11, with astra_icon_more.
            10 -> {
                val color = (p1 as bg.r_2).a_3
                val composer = p2 as ao.m_2
                var changed = (p3 as Number).toInt()
                if (changed and 0xe == 0) {
                    changed = changed or if ((composer as ao.q_2).f(color)) 4 else 2
                }
                if (changed and 0x5b == 18 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    MusicHelpers.showLabel(
                        R.drawable.astra_icon_more,
                        null,
                        null,
                        color,
                        22,
                        composer,
                        changed shl 9 and 0x1c00 or 0x6000,
                        6
                    )
                }
            }

            // Differs from the other showLabel branches: it passes the text Voltar as the second
            // argument, 28 instead of 22, 0x6030 instead of 0x6000, and 4 instead of 6 as the last
            // argument. So changed 18 gives 0x6430.
            0 -> {
                val color = (p1 as bg.r_2).a_3
                val composer = p2 as ao.m_2
                var changed = (p3 as Number).toInt()
                if (changed and 0xe == 0) {
                    changed = changed or if ((composer as ao.q_2).f(color)) 4 else 2
                }
                if (changed and 0x5b == 18 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    MusicHelpers.showLabel(
                        R.drawable.astra_icon_chevron_down,
                        "Voltar",
                        null,
                        color,
                        28,
                        composer,
                        changed shl 9 and 0x1c00 or 0x6030,
                        4
                    )
                }
            }

            // Uses the same mask 81 test as the label kinds, then the spacer call with 12.
            15 -> {
                val composer = p2 as ao.m_2
                val changed = (p3 as Number).toInt()
                if (changed and 81 == 16 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    z.az_2.a(
                        composer,
                        androidx.compose.foundation.layout.d_2.f(
                            ba.k_2.b,
                            12
                        )
                    )
                }
            }

            // Only the number passed to d_2.f differs from kind 15: 40 instead of 12.
            16 -> {
                val composer = p2 as ao.m_2
                val changed = (p3 as Number).toInt()
                if (changed and 81 == 16 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    z.az_2.a(
                        composer,
                        androidx.compose.foundation.layout.d_2.f(
                            ba.k_2.b,
                            40
                        )
                    )
                }
            }

            else -> {
                // Reached by CANCEL_BUTTON's kind 17 and by any kind without its own branch, so an
                // unlisted kind renders Cancelar rather than failing.
                val composer = p2 as ao.m_2
                val changed = (p3 as Number).toInt()
                if (changed and 81 == 16 && (composer as ao.q_2).ag()) {
                    composer.au()
                } else {
                    // Passes AppColors.textColor and cj.k_2.m, with zeros, nulls and false
                    // elsewhere, and 196998, 0 and 131034 as the last three ints.
                    g2.b(
                        "Cancelar", null, AppColors.textColor, 0L, null, cj.k_2.m, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 196998, 0, 131034
                    )
                }
            }
        }
        // Each branch only emits; the value returned to the caller is always Unit.
        return Unit
    }
}
