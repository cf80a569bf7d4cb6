/*
 * Holds a fixed set of dependencies and callbacks so that invoke can later render TrackDetailSheet
 * with them.
 */
package app.lyrics.ui

import androidx.compose.runtime.Composable

internal class ComposableBinder(
    private val screenState: app.player.PlaybackController,
    private val repository: app.cache.MusicRepository,
    private val track: app.cache.OfflineStore,
    private val viewModel: androidx.navigation.NavHostController,
    private val onBack: (String) -> Unit,
    private val onPlay: () -> Unit,
    private val onSeek: () -> Unit,
    private val onSelect: (String) -> Unit,
    private val flags: Int,
    private val mode: Int,
) {
    /**
     * Must be called from a composable context; eight of the constructor values are forwarded
     * unchanged, in declaration order.
     */
    @Composable
    operator fun invoke() {
        TrackDetailSheet(screenState, repository, track, viewModel, onBack, onPlay, onSeek, onSelect)
    }
}
