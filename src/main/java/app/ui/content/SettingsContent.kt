/*
 * Renders one of three account-section pieces chosen by kind: a card showing the device code, a
 * logout settings row, or a plain logout text button. Kind 0 reads the shared state as a String,
 * and the two logout kinds pass that same state to a StateAction with different codes.
 */
package app.ui.content

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.screen.SettingsRow
import app.ui.actions.StateAction
import app.compose.AppColors.textPrimary as TextPrimary
import app.compose.AppColors.textSecondary as TextSecondary

// Conteúdo da seção "Conta": código do aparelho e ações de saída.
internal class SettingsContent(
    private val kind: Int,
    private val state: MutableState<*>,
) {
    @Composable
    fun Content() = when (kind) {
        0 -> Column(modifier = Modifier.padding(16.dp)) {
            Text("Código", color = TextSecondary, fontSize = 12.sp)
            Spacer(modifier = Modifier.height(4.dp))
            // The cast throws if kind 0 is built with a state that does not hold a String; a blank
            // value, such as an empty code, shows an ellipsis instead.
            Text(
                (state.value as String).ifBlank { "…" },
                color = TextPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 2.sp,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "Mostre este código à revenda se precisar trocar de aparelho.",
                color = TextSecondary,
                fontSize = 12.sp,
                lineHeight = 16.sp,
            )
        }
        // remember keeps one StateAction per call site, so the click handler is not rebuilt on
        // every recomposition; this row passes code 10 and the button below passes 14.
        1 -> SettingsRow(
            "Sair da conta",
            "Encerrar sessão neste aparelho",
            Color(0xFFFF6B6B),
            remember { StateAction(state, 10) },
        )
        else -> TextButton(onClick = remember { StateAction(state, 14) }) {
            Text("Sair da conta")
        }
    }
}
