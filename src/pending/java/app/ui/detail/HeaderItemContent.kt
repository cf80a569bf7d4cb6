/*
 * Renders the header item of a lazy list, either an artist hero with follow and play actions or a
 * playlist header. The private constructor keeps both cases in shared untyped slots, and each
 * public constructor fills those slots in its own order. invoke casts the slots back by kind, so
 * the slot order in a constructor has to match the casts in its branch.
 */
package app.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.cache.MusicCache
import app.music.ui.PlaylistStateAction
import app.playback.PlayTrackReference
import app.ui.components.ArtistHero
import app.ui.components.PlaylistHeader
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.PlaylistDto

// Kind 0 renders the artist header, kind 1 the playlist header; the playlist kind only forwards the states.
class HeaderItemContent private constructor (
  val kind: Int,
  val label: String,
  val scopeOrAction: Any,
  val id: String,
  val repositoryOrText: Any,
  val handler: Function<Unit>,
  val itemState: MutableState<*>,
  val followBusyState: MutableState<*>,
  val followState: MutableState<*>,
  val playBusyState: MutableState<*>,
  val topTracksState: MutableState<*>,
  val albumsState: MutableState<*>
) {
  /**
   * Kind 1: onBack goes to scopeOrAction, text to repositoryOrText and action to handler, while
   * state1 to state5 land in the slots named for follow and play states purely by position.
   */
  constructor (
    label: String,
    onBack: () -> Unit,
    id: String,
    text: String,
    action: () -> Unit,
    playlistState: MutableState<*>,
    state1: MutableState<*>,
    state2: MutableState<*>,
    state3: MutableState<*>,
    state4: MutableState<*>,
    state5: MutableState<*>
  ) : this(1, label, onBack, id, text, action, playlistState, state1, state2, state3, state4, state5)

  constructor (
    label: String,
    artistState: MutableState<*>,
    artistId: String,
    scope: CoroutineScope,
    followBusyState: MutableState<*>,
    followState: MutableState<*>,
    repository: MusicCache,
    playBusyState: MutableState<*>,
    onPlay: PlayTrackReference,
    topTracksState: MutableState<*>,
    albumsState: MutableState<*>
  ) : this(
    0, label, scope, artistId, repository, onPlay, artistState, followBusyState, followState,
    playBusyState, topTracksState, albumsState
  )

  @Suppress("UNCHECKED_CAST")
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    when (kind) {
      0 -> {
        // A null artist yields an empty name and cover, so the hero is drawn before data arrives.
        val name = (itemState.value as ArtistDto?)?.resolvedName() ?: ""
        val cover = (itemState.value as ArtistDto?)?.resolvedCover() ?: ""
        val actions = ArtistHeaderContent(
          id,
          scopeOrAction as CoroutineScope,
          followBusyState as MutableState<Boolean>,
          followState as MutableState<Boolean>,
          repositoryOrText as MusicCache,
          playBusyState as MutableState<Boolean>,
          handler as PlayTrackReference,
          topTracksState as MutableState<List<Any>>,
          albumsState as MutableState<List<Any>>
        )
        // The trailing lambda draws the artist action row inside the hero.
        ArtistHero(name, cover, label, null) { actions() }
      }
      else -> {
        val name = (itemState.value as PlaylistDto?)?.resolvedName() ?: "Sua biblioteca"
        // Without keys, the action is created on first composition and keeps those state holders
        // even if a later HeaderItemContent with other states is invoked at the same place.
        val onAction = remember {
          PlaylistStateAction(itemState, followBusyState, followState, playBusyState, topTracksState, albumsState)
        }
        PlaylistHeader(
          label,
          name,
          scopeOrAction as () -> Unit,
          onAction,
          null,
          id,
          repositoryOrText as String,
          handler as () -> Unit
        )
      }
    }
  }
}
