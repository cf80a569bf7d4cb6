package app.ui.placeholder

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.compose.AppColors

/** A grey block [height] dp tall that holds the place of content still loading. */
@Composable
fun PlaceholderBox(modifier: Modifier, height: Int) {
    Box(modifier.height(height.dp).clip(RoundedCornerShape(12.dp)).background(AppColors.surface))
}
