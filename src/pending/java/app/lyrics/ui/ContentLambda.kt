/*
 * Keeps every argument of one NowPlayingBar call, so Compose can run that call again whenever its
 * scope is invalidated. The stored changed and defaults values are replayed on each run, so
 * parameter-change and default-value tracking match the first call.
 */
package app.lyrics.ui

import app.player.PlaybackController
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Re-runs NowPlayingBar with the captured arguments when its scope recomposes.
internal class ContentLambda(
    private val controller: PlaybackController,
    private val onArtistClick: () -> Unit,
    private val hostState: ba.n_2,
    private val onHome: () -> Unit,
    private val onSearch: () -> Unit,
    private val onLibrary: () -> Unit,
    private val onTrackMenu: (String) -> Unit,
    private val changed: Int,
    private val defaults: Int,
    private val id: Int,
) : (Composer, Int) -> Unit {
    /**
     * Both branches make the same NowPlayingBar call, so every id value gives the same result.
     */
    override fun invoke(composer: Composer, force: Int) =
        when (id) {
            // Applying "or 1" to changed sets its low bit, which asks NowPlayingBar to recompose
            // rather than skip. For example, a changed value of 6 is passed as 7.
            0 -> NowPlayingBar(
                controller,
                onArtistClick,
                hostState,
                onHome,
                onSearch,
                onLibrary,
                onTrackMenu,
                composer,
                updateChangedFlags(changed or 1),
                defaults,
            )
            else
                -> NowPlayingBar(
                controller,
                onArtistClick,
                hostState,
                onHome,
                onSearch,
                onLibrary,
                onTrackMenu,
                composer,
                updateChangedFlags(changed or 1),
                defaults,
            )
        }
}
