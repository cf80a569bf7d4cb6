/*
 * Click handler for the artist playback buttons: when playBusyState is false it launches a
 * PlayArtistCoroutine in the given scope, passing false for kind 0 and true otherwise. The handler
 * only reads the busy flag; it hands the flag on to the coroutine and never sets it itself.
 */
package app.ui.detail

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import app.playback.SongActions as PlayTrackReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ClickHandlerLambda (
  val scope: CoroutineScope,
  val playBusyState: MutableState<Boolean>,
  val onPlay: PlayTrackReference,
  val repository: MusicRepository,
  val artistId: String,
  val topTracksState: MutableState<List<Any>>,
  val albumsState: MutableState<List<Any>>,
  val kind: Int
) : () -> Unit {
  // Kind 0 plays in order, any other kind plays shuffled; ignored while a start is pending.
  override fun invoke() {
    when (kind) {
      0 -> {
        if (!playBusyState.value) {
          scope.launch(
            block = PlayArtistCoroutine(false, onPlay, playBusyState, repository, artistId, topTracksState, albumsState)
          )
        }
      }
      else -> {
        if (!playBusyState.value) {
          scope.launch(
            block = PlayArtistCoroutine(true, onPlay, playBusyState, repository, artistId, topTracksState, albumsState)
          )
        }
      }
    }
  }
}
