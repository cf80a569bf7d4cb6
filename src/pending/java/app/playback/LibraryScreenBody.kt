/*
 * Stores all arguments for one LibraryScreen call and, when invoked with a composer value and an
 * Int, makes that call with the stored values and the given composer.
 */
package app.playback

import app.cache.ExploreCacheStore
import app.cache.MusicRepository
import app.cache.SettingsStore
import app.cache.SourceRepository
import app.home.HomeUiState
import app.player.PlaybackController

/**
 * Fields flags through explore map, in order, onto LibraryScreen's leading parameters.
 */
class LibraryScreenBody(
    val flags: Int,
    val library: HomeUiState,
    val musicRepository: MusicRepository,
    val navigator: PlaybackController,
    val dataSource: SourceRepository,
    val settings: SettingsStore,
    val query: String,
    val subtitle: String,
    val title: String,
    val artist: String,
    val onPlay: (Any?) -> Unit,
    val onPause: (Any?) -> Unit,
    val onMore: (Any?) -> Unit,
    val onBack: () -> Unit,
    val onRetry: () -> Unit,
    val imageUrl: String,
    val onSelect: () -> Unit,
    val explore: ExploreCacheStore,
    val changed: Int,
    val changedFlags: Int,
) : (ao.m_2, Int) -> Unit {
    override operator fun invoke(
        composer: ao.m_2,
        changed: Int,
    ) {
        // The changed parameter goes unused: the stored changed, with bit 0 set by or 1 (4 becomes
        // 5), and changedFlags each pass through ao.r_2.au as the last two arguments.
        LibraryScreen(
            flags,
            library,
            musicRepository,
            navigator,
            dataSource,
            settings,
            query,
            subtitle,
            title,
            artist,
            onPlay,
            onPause,
            onMore,
            onBack,
            onRetry,
            imageUrl,
            onSelect,
            explore,
            composer,
            ao.r_2.au(this.changed or 1),
            ao.r_2.au(changedFlags),
        )
    }
}
