/*
 * Chooses which lyrics coroutine to start on the given scope. Mode 0 launches LyricsCheckCoroutine
 * and any other mode launches LyricsRefreshCoroutine, both with the same state holders and track.
 */
package app.lyrics.ui

import androidx.compose.runtime.MutableState
import app.cache.MusicRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.LyricsDto
import site.selmetec.music.data.model.TrackDto

internal class LaunchLoader(
    private val scope: CoroutineScope,
    private val stateA: MutableState<LyricsDto?>,
    private val stateB: MutableState<LyricsDto?>,
    private val repository: MusicRepository,
    private val track: TrackDto,
    private val stateC: MutableState<Boolean>,
    private val mode: Int,
) : Function0<Unit> {
    override fun invoke() {
        (when (mode) {
            0 -> scope.launch { LyricsCheckCoroutine(stateA, stateB, repository, track, stateC)() }

            else -> scope.launch { LyricsRefreshCoroutine(stateA, stateB, repository, track, stateC)() }
        })
    }
}
