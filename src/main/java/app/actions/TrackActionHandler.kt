package app.actions

import android.content.Context
import androidx.navigation.NavHostController
import app.cache.MusicRepository
import app.cache.OfflineStore
import app.identity.ResultLauncher
import app.player.PlaybackController
import kotlinx.coroutines.CoroutineScope

/**
 * A track's menu actions (kind 2: the explore screen's), handed to the screens that list tracks.
 * The explore screen lists no tracks of its own, so nothing is asked of it there yet.
 */
class TrackActionHandler(
    private val scope: CoroutineScope,
    private val repository: MusicRepository,
    private val controller: PlaybackController,
    private val navController: NavHostController,
    private val offlineStore: OfflineStore,
    private val context: Context,
    private val launcher: ResultLauncher,
    private val kind: Int,
)
