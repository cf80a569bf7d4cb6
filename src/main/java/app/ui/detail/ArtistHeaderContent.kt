/*
 * Lays out the action row of an artist header: a follow button on the left and playback buttons
 * pushed to the right end. Every state holder comes from the caller and is shared with it. The
 * follow button's click action gets the artist id, scope, both follow states and the repository.
 * The two playback handlers differ only in their kind, 0 for in-order play and 1 for shuffle.
 */
package app.ui.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.cache.MusicRepository
import app.music.ui.StateLabelContent
import app.playback.SongActions as PlayTrackReference
import app.ui.detail.FollowToggleAction as ActionLambda
import app.ui.components.PlaybackButtons
import kotlinx.coroutines.CoroutineScope

class ArtistHeaderContent (
  val artistId: String,
  val scope: CoroutineScope,
  val followBusyState: MutableState<Boolean>,
  val followState: MutableState<Boolean>,
  val repository: MusicRepository,
  val playBusyState: MutableState<Boolean>,
  val onPlay: PlayTrackReference,
  val topTracksState: MutableState<List<Any>>,
  val albumsState: MutableState<List<Any>>
) {
  @Composable
  operator fun invoke() {
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(10.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      // Follow button, disabled while a toggle is running or without an artist id.
      Button(
        onClick = ActionLambda(artistId, scope, followBusyState, followState, repository),
        enabled = !followBusyState.value && !artistId.isBlank()
      ) {
        StateLabelContent(followState, 1)(this)
      }
      // Weight 1f takes all leftover width, so the playback buttons end up flush with the row's
      // end.
      Spacer(Modifier.weight(1f))
      // Both handlers read the same playBusyState, so while one start is pending a click on either
      // button is ignored.
      PlaybackButtons(
        ClickHandlerLambda(scope, playBusyState, onPlay, repository, artistId, topTracksState, albumsState, 0),
        ClickHandlerLambda(scope, playBusyState, onPlay, repository, artistId, topTracksState, albumsState, 1),
        Modifier,
        loading = false
      )
    }
  }
}
