/*
 * Defines a composable content block that holds one MutableState and a mode, and reads that state
 * during composition. Each branch first checks whether it may skip, and otherwise emits text, an
 * icon or a header built from the current state value. The state's type depends on the mode: a
 * Boolean for 0, 1, 3 and 5 and above, a List for 2, and a SearchResponse for 4.
 */
package app.ui.content

import al.g2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import app.playback.mainIcon
import app.search.SearchDefaults
import app.profile.StateResetAction
import app.ui.compose.SectionHeaderText
import app.ui.compose.genreChips
import app.ui.dimens.Dimens
import app.ui.theme.IconSecondary
import app.ui.theme.TextPrimary
import app.ui.theme.TextSecondary
import site.selmetec.music.R
import site.selmetec.music.data.model.SearchResponse

class SearchResultsComposeLambda(
    val followingState: MutableState<*>,
    val mode: Int,
) : Function3<Any, Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any, composer: Composer, flags: Int) {
        val state = followingState

        when (mode) {
            0 -> {
                // The group is skipped, emitting nothing, only when the masked flags equal 0x10
                // and the composer reports it is skipping. Every branch repeats this check.
                if ((flags and 0x51) == 0x10) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }

                // The label flips to the in-progress text while the Boolean state is true.
                g2.b(
                    if (state.value as Boolean) "Verificando…" else "Verificar atualizações",
                    null, TextPrimary, 0L, null, cj.k_2.n, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131034,
                )
            }

            1 -> {
                if ((flags and 0x51) == 0x10) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }

                // The icon's description and tint follow the same Boolean as the text below it. So
                // the icon and label always agree on the follow status.
                mainIcon(
                    R.drawable.astra_icon_follow,
                    if (state.value as Boolean) "Deixar de seguir" else "Seguir",
                    null,
                    if (state.value as Boolean) TextPrimary else IconSecondary,
                    20,
                    composer,
                    24576,
                    4,
                )
                z.az_2.a(composer, androidx.compose.foundation.layout.a_2.j(Modifier, 4.0f, 0.0f, 2))
                // The Boolean is read again for each property instead of being cached. Every read
                // sees the same snapshot within this composition.
                val text = if (state.value as Boolean) "Seguindo" else "Seguir"
                val color = if (state.value as Boolean) TextPrimary else TextSecondary
                val weight = cj.k_2.m
                g2.b(
                    text, null, color, 14.sp, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 199680, 0, 131026,
                )
            }

            2 -> {
                if ((flags and 0x51) == 0x10) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }

                // The subtitle caps the count at 10. For example, 25 items show as "10 faixas" and
                // 7 items as "7 faixas".
                val size = (state.value as List<*>).size
                SectionHeaderText("Populares", "${if (size > 10) 10 else size} faixas", null, composer, 6, 4)
            }

            3 -> {
                if ((flags and 0x51) == 0x10) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }

                val label = if (state.value as Boolean) "Recentes" else "Antigas"
                // The toggle action lives in a replaceable group slot. So the StateResetAction is
                // created only on first composition and the same object is reused on later
                // recompositions.
                composer.startReplaceableGroup(1688678016)
                var cached = composer.rememberedValue()
                // Composer.Empty means nothing has been remembered in this slot yet.
                if (cached === Composer.Empty) {
                    cached = StateResetAction(state, 17)
                    composer.updateRememberedValue(cached)
                }

                val onToggle = cached as () -> Unit
                composer.endReplaceableGroup()
                genreChips(384, composer, null, label, onToggle)
            }

            4 -> {
                if ((flags and 0x51) == 0x10) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }

                val defaultItems = SearchDefaults.items
                val albums = (state.value as SearchResponse).albums
                // Unlike mode 2, the album count here is not capped.
                SectionHeaderText("Álbuns", "${albums.size} resultados", null, composer, 6, 4)
            }

            else -> {
                // This branch handles mode 5 and every higher value.
                if ((flags and 0x51) == 0x10) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return
                    }
                }

                val baseSize = Dimens.baseSize
                val text = if (state.value as Boolean) "Salvando…" else "Aceitar playlist"
                val weight = cj.k_2.n
                g2.b(
                    text, null, 0L, 15.sp, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 199680, 0, 131030,
                )
            }
        }
    }
}
