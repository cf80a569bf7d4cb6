package app.ui.content

import app.cache.ComposeContext
import app.cache.ComposeFlags
import app.cache.MusicRepository
import app.cache.SettingsStore
import app.ui.flow.NavigationActions
import app.layout.ModifierScope
import app.screen.ComposeScreens

/**
 * Recomposes [ComposeScreens.ProfileScreen] with the captured arguments.
 */
class ScreenContent(
    val progress: String?,
    val quality: String?,
    val limit: String?,
    val item: ModifierScope,
    val stats: SettingsStore,
    val genres: NavigationActions,
    val cast: (String) -> Unit,
    val caption: (String) -> Unit,
    val voice: () -> Unit,
    val speed: String,
    val loop: (String) -> Unit,
    val title: MusicRepository,
    val changed: Int,
    val changed1: Int,
) : (ComposeContext, Int) -> Unit {
    override fun invoke(composer: ComposeContext, flags: Int) {
        // Only the first mask gets its low bit set, e.g. changed 6 becomes 7; changed1 goes into
        // updateChangedFlags as is.
        val updated = ComposeFlags.updateChangedFlags(changed or 1)
        val updated1 = ComposeFlags.updateChangedFlags(changed1)
        ComposeScreens.ProfileScreen(
            progress,
            quality,
            limit,
            item,
            stats,
            genres,
            cast,
            caption,
            voice,
            speed,
            loop,
            title,
            composer,
            updated,
            updated1,
        )
    }
}
