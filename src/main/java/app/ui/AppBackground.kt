package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import app.compose.AppColors

/** The shell's backdrop: the app's dark background, a little lighter at the top. */
@Composable
fun AppBackground(modifier: Modifier) {
    Box(modifier.background(Brush.verticalGradient(listOf(AppColors.surface, AppColors.background))))
}
