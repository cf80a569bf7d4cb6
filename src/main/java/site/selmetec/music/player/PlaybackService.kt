package site.selmetec.music.player

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import app.player.MediaNotificationListener
import app.player.PlaybackController
import site.selmetec.music.AstraApplication
import site.selmetec.music.MainActivity

/**
 * The playback service that a tap on a track starts (app.playback.playTrackCoroutine): a media3
 * session service over the app's player ([PlaybackController]'s ExoPlayer), with its media
 * notification on the channel "Player ASTRA". A tap on the notification opens the app. When the
 * controller rebuilds its player, the service is started again and its session takes the new one.
 */
@OptIn(UnstableApi::class)
class PlaybackService : MediaSessionService() {
    var mediaSession: MediaSession? = null
        private set
    private val notificationListener = MediaNotificationListener(this)
    private val controller: PlaybackController get() = (application as AstraApplication).container.player

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= 26) createChannel()
        setMediaNotificationProvider(DefaultMediaNotificationProvider.Builder(this).setChannelId(CHANNEL_ID).build())
        val player = controller.player
        val openApp = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val session = MediaSession.Builder(this, player).setSessionActivity(openApp).build()
        mediaSession = session
        player.addListener(notificationListener)
        addSession(session)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A rebuilt player (PlaybackController.resetPlayer) replaces the one the session holds.
        val session = mediaSession
        val player = controller.player
        if (session != null && session.player !== player) {
            session.player.removeListener(notificationListener)
            session.player = player
            player.addListener(notificationListener)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    /** Posts the media notification of [session] again, in the foreground while it plays. */
    fun publishMediaNotification(session: MediaSession, startInForegroundRequired: Boolean) =
        onUpdateNotification(session, startInForegroundRequired)

    override fun onDestroy() {
        // The player belongs to the controller, which outlives the service: only the session goes.
        mediaSession?.let { session ->
            session.player.removeListener(notificationListener)
            session.release()
        }
        mediaSession = null
        super.onDestroy()
    }

    /** The silent, lock-screen-public channel of the playback notification. */
    private fun createChannel() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return
        val channel = NotificationChannel(CHANNEL_ID, "Player ASTRA", NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = "Controles de reprodução"
            setSound(null, null)
            enableVibration(false)
            lockscreenVisibility = android.app.Notification.VISIBILITY_PUBLIC
        }
        manager.createNotificationChannel(channel)
    }

    companion object {
        const val CHANNEL_ID = "astra_playback_premium"
    }
}
