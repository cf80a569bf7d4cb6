package app.ui.detail

import app.cache.MusicRepository
import kotlinx.coroutines.CoroutineScope

class RemoteCallLambda (
  val repository: MusicRepository,
  val artistId: String
) : suspend (CoroutineScope) -> Boolean {
  // True when the repository call finished without throwing, false otherwise.
  override suspend fun invoke(scope: CoroutineScope): Boolean =
    runCatching {
      // Every exception thrown by the toggle is caught and reported as false.
      repository.toggleFavoriteArtist(artistId)
      true
    }.getOrDefault(false)
}
