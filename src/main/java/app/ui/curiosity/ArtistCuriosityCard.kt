/*
 * Draws one artist curiosity as a card in one of two layouts chosen by expanded. One is a centered
 * column with a large round photo, heading, artist name and fact; the other is a compact row with
 * a smaller photo beside the same three texts. The photo URL arrives as State, so when
 * LoadCuriosityCoroutine writes the URL, the card recomposes and builds a new image request for
 * it. Until the image loads, or if loading fails, the artist icon drawable fills the circle.
 */
package app.ui.curiosity

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.AppColors.Accent as AccentColor
import app.compose.AppColors.TextPrimary
import app.compose.AppColors.TextSecondary
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Size
import site.selmetec.music.R
import site.selmetec.music.data.model.ArtistCuriosity

/**
 * Declared on AnimatedContentScope, so it can only be called where such a scope is the receiver,
 * as inside AnimatedContent content.
 */
@Composable
fun AnimatedContentScope.ArtistCuriosityCard(
    curiosity: ArtistCuriosity,
    photoUrl: State<String>,
    expanded: Boolean,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(if (expanded) 8.dp else 4.dp),
        horizontalAlignment = if (expanded) Alignment.CenterHorizontally else Alignment.Start,
    ) {
        if (expanded) {
            // Size.ORIGINAL asks Coil for the full-size image rather than one fitted to 148 dp,
            // and allowHardware(false) makes it decode into a software bitmap. Crossfade blends
            // the loaded photo over the placeholder.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(photoUrl.value)
                    .size(Size.ORIGINAL)
                    .crossfade(true)
                    .allowHardware(false)
                    .build(),
                contentDescription = curiosity.artist,
                modifier = Modifier
                    .size(148.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.06f)),
                placeholder = painterResource(R.drawable.astra_icon_artist),
                error = painterResource(R.drawable.astra_icon_artist),
                contentScale = ContentScale.Crop,
            )
            Spacer(modifier = Modifier.height(14.dp))
            Text(
                text = "Você sabia?",
                color = AccentColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.8.sp,
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The name is capped to one line with an ellipsis, so a long artist name cannot push
            // the fact down.
            Text(
                text = curiosity.artist,
                color = TextPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.height(10.dp))
            // At 21 sp per line and at most 7 lines, the fact takes at most 147 sp of height;
            // longer text is cut with an ellipsis.
            Text(
                text = curiosity.fact,
                color = TextSecondary,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                lineHeight = 21.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 7,
            )
        } else {
            // Compact layout: photo on the left and texts on the right, separated by a 16 dp gap.
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Same request and fallback as the expanded photo, only drawn at 88 dp.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(photoUrl.value)
                        .size(Size.ORIGINAL)
                        .crossfade(true)
                        .allowHardware(false)
                        .build(),
                    contentDescription = curiosity.artist,
                    modifier = Modifier
                        .size(88.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.06f)),
                    placeholder = painterResource(R.drawable.astra_icon_artist),
                    error = painterResource(R.drawable.astra_icon_artist),
                    contentScale = ContentScale.Crop,
                )
                // weight(1f) gives the text column all the width left after the 88 dp photo and
                // the 16 dp gap, so the texts wrap or ellipsize inside it instead of overflowing
                // the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Você sabia?",
                        color = AccentColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 0.6.sp,
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = curiosity.artist,
                        color = TextPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // Four lines at 18 sp cap the compact fact at 72 sp of height.
                    Text(
                        text = curiosity.fact,
                        color = TextSecondary,
                        fontSize = 13.sp,
                        lineHeight = 18.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 4,
                    )
                }
            }
        }
    }
}
