package app.playback

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.compose.AppColors

/**
 * A route's title on an otherwise empty page: what now playing shows while its screen is not in
 * the build (through the TrackDetailSheet stand-in).
 */
@Composable
fun RouteHeader(title: String, padding: PaddingValues) {
    Column(Modifier.fillMaxSize().padding(padding).padding(20.dp)) {
        Text(title, style = AppColors.headerTitleStyle)
    }
}
