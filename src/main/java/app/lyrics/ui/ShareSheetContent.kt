/*
 * Builds the body of a share sheet for one track: a header with the cover, a heading and a "title
 * • artist" line, then a row of four share targets, then a centered note. Each target is a
 * MenuItem whose click action is a ShareTargetLambda. Every lambda gets the same scope, sending
 * and loading states, context, track and onDismiss, and differs only in the variant number 0 to 3.
 * This composable never reads sending or loading. It only hands them to the lambdas, which decide
 * whether a tap starts work.
 */
package app.lyrics.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.PlaylistCover as CoverImage
import app.compose.AppColors.Accent
import app.compose.AppColors.TextMuted
import app.compose.AppColors.TextPrimary
import app.compose.AppColors.TextSecondary
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.R
import site.selmetec.music.data.model.TrackDto
import androidx.compose.foundation.layout.navigationBarsPadding

// Conteúdo da folha de compartilhamento: cabeçalho com capa, "Compartilhar" e título/artista,
// 4 MenuItems alinhados spaceEvenly (Instagram, Facebook, WhatsApp, "Mais") e a nota sobre a arte gerada.
@Composable
fun ColumnScope.ShareSheetContent(
    track: TrackDto,
    scope: CoroutineScope,
    sending: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    context: Context,
    onDismiss: (String) -> Unit
) {
    // Here navigationBarsPadding comes before the other paddings, so the 20dp sides and the 8dp
    // plus 28dp (36dp) bottom are added inside the system navigation bar inset.
    Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 20.dp, vertical = 8.dp).padding(bottom = 28.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The cover is a 56dp square, and the 14dp corner radius is passed both as a clip
            // modifier and as cornerRadius.
            CoverImage(track.cover, Modifier.size(56.dp).clip(RoundedCornerShape(14.dp)), cornerRadius = 14.dp)
            Spacer(modifier = Modifier.width(14.dp))
            // weight(1f) gives the text column whatever width is left after the 56dp cover and the
            // 14dp spacer.
            Column(modifier = Modifier.weight(1f)) {
                Text("Compartilhar", color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                // Joins title and artist with a bullet, e.g. "Song • Band". It is kept to one line
                // and cut with an ellipsis when it is too wide.
                Text(
                    track.title + " • " + track.artist,
                    color = TextSecondary,
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        Spacer(modifier = Modifier.height(22.dp))
        // SpaceEvenly puts equal gaps between the four items and at both edges of the row.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // Variant 0 makes the lambda share to ShareTarget.INSTAGRAM, and the tile uses a
            // five-colour linear gradient.
            MenuItem(
                "Instagram",
                R.drawable.ic_brand_instagram,
                Brush.linearGradient(
                    listOf(
                        Color(0xFFFEDA75),
                        Color(0xFFFA7E1E),
                        Color(0xFFD62976),
                        Color(0xFF962FBF),
                        Color(0xFF4F5BD5)
                    )
                ),
                ShareTargetLambda(scope, sending, loading, context, track, onDismiss, 0)
            )
            // Variant 1 makes the lambda call startDownload with ShareTarget.FACEBOOK.
            MenuItem("Facebook", R.drawable.ic_brand_facebook, SolidColor(Color(0xFF1877F2)), ShareTargetLambda(scope, sending, loading, context, track, onDismiss, 1))
            // Variant 2 launches the WhatsApp action, but only while sending is false.
            MenuItem("WhatsApp", R.drawable.ic_brand_whatsapp, SolidColor(Color(0xFF25D366)), ShareTargetLambda(scope, sending, loading, context, track, onDismiss, 2))
            // Variant 3 falls into the lambda's else branch, which runs the general share action,
            // and the tile is filled with the app accent colour.
            MenuItem("Mais", R.drawable.astra_icon_share, SolidColor(Accent), ShareTargetLambda(scope, sending, loading, context, track, onDismiss, 3))
        }
        Spacer(modifier = Modifier.height(14.dp))
        Text(
            "A arte com capa, logo e Astrinha é gerada automaticamente",
            modifier = Modifier.fillMaxWidth(),
            color = TextMuted,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}
