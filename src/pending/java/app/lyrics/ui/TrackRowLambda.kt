/*
 * Gathers everything a lyrics screen needs into one restartable function object. Plain values
 * describe the track and its playback (position, buffer, duration, repeat and shuffle modes,
 * favorite state, lyric lines), lambdas carry the user actions, and three change-flag words come
 * along with them. Invoking it with a composer passes everything back to LyricsScreen in the order
 * it was captured, so the constructor order must stay in step with LyricsScreen's parameter list.
 */
package app.lyrics.ui

import app.player.RepeatMode
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import site.selmetec.music.data.model.LyricsLine

// Re-runs LyricsScreen with the captured arguments when its scope recomposes.
internal class TrackRowLambda(
    private val title: String,
    private val artist: String,
    private val coverUrl: String,
    private val isPlaying: Boolean,
    private val positionMs: Long,
    private val isBuffering: Boolean,
    private val shuffleEnabled: Boolean,
    private val isFavorite: Boolean,
    private val durationMs: Long,
    private val bufferedMs: Long,
    private val showLyrics: Boolean,
    private val repeatMode: RepeatMode,
    private val hasLyrics: Boolean,
    private val lyrics: List<LyricsLine>,
    private val onPlayPause: () -> Unit,
    private val onPrevious: () -> Unit,
    private val onNext: () -> Unit,
    private val onSeek: (Long) -> Unit,
    private val onToggleShuffle: () -> Unit,
    private val onCycleRepeat: () -> Unit,
    private val onToggleFavorite: () -> Unit,
    private val onOpenLyrics: () -> Unit,
    private val onOpenQueue: () -> Unit,
    private val onOpenMenu: () -> Unit,
    private val onOpenArtist: () -> Unit,
    private val onOpenAlbum: () -> Unit,
    private val onShare: () -> Unit,
    private val onAddToPlaylist: () -> Unit,
    private val onClose: () -> Unit,
    private val expanded: Boolean,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int,
) : (Composer, Int) -> Unit {
    /**
     * The parameter change flags are spread over three Ints, and only the first one gets "or 1".
     * That sets its low bit, which makes LyricsScreen recompose instead of skipping. The changed1
     * and changed2 values go through updateChangedFlags without that bit. For example, a changed
     * value of 0 reaches LyricsScreen as 1.
     */
    override fun invoke(composer: Composer, force: Int) =
        LyricsScreen(
            title,
            artist,
            coverUrl,
            isPlaying,
            positionMs,
            isBuffering,
            shuffleEnabled,
            isFavorite,
            durationMs,
            bufferedMs,
            showLyrics,
            repeatMode,
            hasLyrics,
            lyrics,
            onPlayPause,
            onPrevious,
            onNext,
            onSeek,
            onToggleShuffle,
            onCycleRepeat,
            onToggleFavorite,
            onOpenLyrics,
            onOpenQueue,
            onOpenMenu,
            onOpenArtist,
            onOpenAlbum,
            onShare,
            onAddToPlaylist,
            onClose,
            expanded,
            composer,
            updateChangedFlags(changed or 1),
            updateChangedFlags(changed1),
            updateChangedFlags(changed2),
        )
}
