package app.lyrics.ui

import app.cache.MusicRepository
import app.cache.OfflineStore
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import site.selmetec.music.data.model.TrackDto

// Repassa o estado capturado para toggleOffline; as duas variantes fazem o mesmo.
class TrackDownloadLambda(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val done: MutableState<Boolean>,
    private val repository: OfflineStore,
    private val track: TrackDto,
    private val onResult: (String) -> Unit,
    private val musicRepository: MusicRepository,
    private val variant: Int
) : () -> Unit {
    /**
     * Every captured value is forwarded in constructor order. busy and done are not read or
     * written here, so toggleOffline decides how repeat taps behave.
     */
    override fun invoke() {
        when (variant) {
            0 -> toggleOffline(scope, busy, done, repository, track, onResult, musicRepository)
            else -> toggleOffline(scope, busy, done, repository, track, onResult, musicRepository)
        }
    }
}
