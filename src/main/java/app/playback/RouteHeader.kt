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
 * A route's title on an otherwise empty page: what the routes whose screens are not in the build
 * yet (explore, search, library, album, artist, genre, decade, now playing) show.
 */
@Composable
fun RouteHeader(title: String, padding: PaddingValues) {
    Column(Modifier.fillMaxSize().padding(padding).padding(20.dp)) {
        Text(title, style = AppColors.headerTitleStyle)
    }
}
