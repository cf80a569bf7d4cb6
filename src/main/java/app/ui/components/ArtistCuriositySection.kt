package app.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.compose.AppColors
import app.ui.curiosity.AnimatedContentTransform
import app.ui.curiosity.ArtistCuriosityCard
import app.ui.curiosity.LoadCuriosityCoroutine
import app.ui.curiosity.RotateCuriosityCoroutine
import site.selmetec.music.AstraApplication
import site.selmetec.music.data.model.ArtistCuriosity

/**
 * The artist curiosities shown while the app loads: one card at a time from the app's catalog,
 * the next every 4 s (RotateCuriosityCoroutine), each with its artist's photo
 * (LoadCuriosityCoroutine), and under it the loading [progress] when there is one. [expanded]
 * picks the card's large layout.
 */
@Composable
fun ArtistCuriositySection(progress: Float?, expanded: Boolean) {
    val cache = (LocalContext.current.applicationContext as AstraApplication).container.curiosityCache
    val current = remember { mutableStateOf<ArtistCuriosity?>(null) }
    LaunchedEffect(Unit) { RotateCuriosityCoroutine(cache, current)(this) }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        AnimatedContent(current.value, transitionSpec = AnimatedContentTransform, label = "curiosity") { curiosity ->
            if (curiosity != null) {
                val photoUrl = remember(curiosity) { mutableStateOf("") }
                LaunchedEffect(curiosity) { LoadCuriosityCoroutine(cache, curiosity, photoUrl)(this) }
                ArtistCuriosityCard(curiosity, photoUrl, expanded)
            }
        }
        if (progress != null) {
            Spacer(Modifier.height(20.dp))
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier.widthIn(max = 260.dp).fillMaxWidth().height(6.dp).clip(RoundedCornerShape(99.dp)),
                color = AppColors.primary,
                trackColor = Color(0x22FFFFFF),
            )
        }
    }
}
