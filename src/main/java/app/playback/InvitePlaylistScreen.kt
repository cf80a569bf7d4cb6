/*
 * Renders the invitation card for a shared playlist, showing a badge, an optional cover, the
 * title, who shared it and how many tracks it has, followed by a save button and a dismiss button.
 * Pressing save sets saveState to true and launches SavePlaylistJob in the given scope. That job
 * later resets saveState and clears the pending token and playlist. While saveState is true, both
 * buttons are disabled and the save button shows a spinner. Dismissing clears only the pending
 * token and playlist, and all three states belong to the caller.
 */
package app.playback

import androidx.navigation.NavHostController
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.cache.MusicRepository
import app.compose.AppColors
import app.lyrics.ui.CoverImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.PlaylistDto

@Composable
internal fun InvitePlaylistScreen(
    playlist: PlaylistDto?,
    title: String,
    sharerName: String,
    trackCount: Int,
    saveState: MutableState<Boolean>,
    scope: CoroutineScope,
    snackbarHost: SnackbarHostState,
    repository: MusicRepository,
    shareToken: String,
    pendingToken: MutableState<String?>,
    pendingPlaylist: MutableState<PlaylistDto?>,
    navigator: NavHostController
) {
    // Reading saveState here subscribes this composition to it, so the buttons re-enable when the
    // job writes false.
    val busy = saveState.value
    // Modifier order matters here: the outer padding acts as a margin before the width cap, the
    // shadow comes before the clip so it draws outside the rounded shape, and the gradient and
    // border follow the clipped corners.
    Column(
        modifier = Modifier
            .padding(horizontal = 28.dp)
            .widthIn(max = 360.dp)
            .fillMaxWidth()
            .shadow(28.dp, RoundedCornerShape(28.dp))
            .clip(RoundedCornerShape(28.dp))
            .background(Brush.verticalGradient(listOf(Color(0xFF163224), Color(0xFF0A1410), Color(0xFF060A08))))
            .border(
                1.dp,
                Brush.verticalGradient(listOf(AppColors.Primary.copy(alpha = 0.45f), Color.White.copy(alpha = 0.08f))),
                RoundedCornerShape(28.dp)
            )
            .padding(horizontal = 22.dp, vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = "CONVITE · ASTRA",
            modifier = Modifier
                .clip(CircleShape)
                .background(AppColors.Primary.copy(alpha = 0.12f))
                .border(1.dp, AppColors.Primary.copy(alpha = 0.28f), CircleShape)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            color = AppColors.Primary,
            fontSize = 11.sp,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 2.sp)
        Spacer(modifier = Modifier.height(18.dp))
        // A null playlist, a null cover or a blank cover skips both the image and its spacer, so
        // the badge sits just 18dp above the title.
        if (playlist?.cover?.isNotBlank() == true) {
            // The check above guarantees that playlist is non-null at this point.
            CoverImage(
                playlist!!.cover,
                Modifier
                    .size(168.dp)
                    .shadow(18.dp, RoundedCornerShape(22.dp))
                    .clip(RoundedCornerShape(22.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(22.dp)),
                168.dp,
                22.dp,
                )
            Spacer(modifier = Modifier.height(18.dp))
        }
        // Long titles stop at two lines and end with an ellipsis.
        Text(
            text = title,
            color = AppColors.Text,
            fontSize = 22.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2)
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = "Playlist de ${sharerName}",
            color = AppColors.Muted,
            fontSize = 14.sp,
            textAlign = TextAlign.Center)
        // The count line is hidden when trackCount is zero or negative.
        if (trackCount > 0) {
            // The plural suffix follows the count: 1 gives "1 faixa" and 3 gives "3 faixas".
            val suffix = if (trackCount == 1) "" else "s"
            Text(
                text = "${trackCount} faixa${suffix} · compartilhada com você",
                modifier = Modifier.padding(top = 4.dp),
                color = AppColors.Muted.copy(alpha = 0.85f),
                fontSize = 12.sp,
                textAlign = TextAlign.Center)
        }
        Spacer(modifier = Modifier.height(22.dp))
        // Both buttons share this flag, so the invite cannot be dismissed while a save is running.
        val enabled = !busy
        // The flag is set before the job launches, so the next recomposition disables the button
        // and shows the spinner even before the job's first suspension.
        Button(
            onClick = {
                saveState.value = true
                scope.launch(block = SavePlaylistJob(snackbarHost, repository, shareToken, saveState, pendingToken, pendingPlaylist, navigator))
            },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            enabled = enabled,
            shape = RoundedCornerShape(28.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.Primary,
                contentColor = Color(0xFF04140A),
                disabledContainerColor = AppColors.Primary.copy(alpha = 0.45f)),
            elevation = ButtonDefaults.buttonElevation(defaultElevation = 6.dp)
        ) {
            // This reads the same value as busy, so the spinner and the disabled state switch
            // together.
            if (saveState.value) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else {
                Text(text = "Salvar na biblioteca", fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
        // Fecha o convite sem salvar
        TextButton(
            onClick = remember<() -> Unit> {
                {
                    // Dismissal leaves saveState unchanged, since it can only run while saveState
                    // is false.
                    pendingToken.value = null
                    pendingPlaylist.value = null
                }
            },
            modifier = Modifier.padding(top = 4.dp),
            enabled = enabled,
            content = SharePromptComposables.TEXT_BUTTON)
    }
}
