/*
 * Draws an update button's label in one of three styles chosen by kind, from a downloading flag
 * and an optional message. Callers of the two-argument constructor always get kind 0.
 */
package app.track

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class UpdateButtonContent(
    private val downloading: Boolean,
    private val message: String?,
    private val kind: Int
) {
    constructor(message: String?, downloading: Boolean) : this(downloading, message, 0)

    @Composable
    operator fun invoke(scope: RowScope) {
        when (kind) {
            // For kind 0, a non-blank message wins over the flag, so message "x" with downloading
            // true shows "Tentar de novo"; only a null or blank message lets downloading choose
            // between "Baixando…" and "Atualizar agora".
            0 -> Text(
                text = if (message.isNullOrBlank()) {
                    if (downloading) "Baixando…" else "Atualizar agora"
                } else {
                    "Tentar de novo"
                },
                fontWeight = FontWeight.Normal,
                fontSize = 16.sp
            )
            // Kind 1 replaces the label with a 20dp spinner while downloading; otherwise it shows
            // the message on one line, ellipsized when too long and empty when null.
            1 -> if (downloading) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else {
                Text(
                    text = message.orEmpty(),
                    fontWeight = FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            else -> Text(
                text = if (downloading) "Criando…" else message.orEmpty(),
                fontWeight = FontWeight.Normal,
                fontSize = 14.sp
            )
        }
    }
}
