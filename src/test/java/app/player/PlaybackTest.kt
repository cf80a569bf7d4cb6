/*
 * Checks playback through AppDriver, which runs the app against the test server. It covers tapping
 * a track, resolving a stream again, playing offline files and growing the queue. Each test starts
 * at the home through home and reads the queue as a list of titles from the player's queue state.
 * vidro builds track t1 with a stream URL on the test server. Several tests point the saved server
 * URL at a closed local port to see what still plays without it. The server state for ana is reset
 * both before and after each test.
 */
package app.player

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import site.selmetec.music.AppDriver
import site.selmetec.music.data.model.TrackDto
import site.selmetec.music.player.PlaybackService

/**
 * A tapped track plays with its list as the queue and starts the playback service; a failed
 * stream is resolved again through the server, or a track plays from its offline file; the end of
 * the queue adds related tracks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class PlaybackTest {
    /**
     * The driver the current test made, kept so finish can close it; it stays null if a test fails
     * before making one.
     */
    private var driver: AppDriver? = null

    @Before
    fun reset() = AppDriver.shared.reset("ana")

    @After
    fun finish() {
        driver?.finish()
        // get_track keeps the track among the user's recent ones, which the home shows.
        AppDriver.shared.reset("ana")
    }

    /**
     * Logs in as ana, waits for the home greeting, and stores the driver for finish.
     */
    private fun home(): AppDriver = AppDriver("ana" to "ana123").also {
        driver = it
        assertTrue(it.waitFor("Mix pra você"))
    }

    /**
     * Shorthand for the app's player object; its own player property is the underlying player
     * whose media items and session are checked below.
     */
    private val AppDriver.player get() = app.container.player
    /**
     * Compares titles rather than objects, so a track that was resolved again with a new stream
     * URL still matches.
     */
    private fun AppDriver.queue() = player.queue.value.map { it.title }
    /**
     * The URL carries id=t1, which the resolution tests look for in the resolved stream.
     */
    private fun AppDriver.vidro() = TrackDto(trackId = "t1", title = "Vidro", artist = "Lua Serena", artistId = "a1", albumId = "al1",
        streamUrl = "${server.url}/audio.php?id=t1&u=ana")

    @Test
    fun aTappedTrackPlaysWithItsListAsTheQueueAndStartsThePlaybackServiceWithItsNotification() {
        val app = home()
        app.click("Vidro")
        // More than one entry shows that the surrounding list was queued, not just the tapped
        // track.
        assertTrue(app.waitUntil { app.queue().size > 1 && "Vidro" in app.queue() })
        val started = shadowOf(app.app).nextStartedService
        assertEquals(PlaybackService::class.java.name, started.component?.className)
        // Tapping a track also made the activity request the notification permission.
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(app.activity).lastRequestedPermission.requestedPermissions)
        // The service's session is over the app's player, and its media notification names the track.
        val service = Robolectric.buildService(PlaybackService::class.java, started).create().startCommand(0, 1).get()
        // An identity check: the service's media session wraps the same player instance the app
        // uses.
        assertTrue(service.mediaSession!!.player === app.player.player)
        val notifications = shadowOf(app.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification is posted asynchronously, so the test polls for it.
        assertTrue(app.waitUntil { notifications.allNotifications.any { it.channelId == PlaybackService.CHANNEL_ID } })
        val notification = notifications.allNotifications.first { it.channelId == PlaybackService.CHANNEL_ID }
        // Any queued title is accepted as the notification's title.
        assertTrue(notification.extras.getCharSequence("android.title").toString() in app.queue())
        // Stopped by hand, since the service was built outside the driver.
        service.onDestroy()
    }

    @Test
    fun aStreamThatFailsIsResolvedAgainThroughTheServer() {
        val app = home()
        // id=gone is a stream the server does not serve, so the player fails on it. trackId t1 is
        // kept so the resolver can fetch the real URL.
        val broken = app.vidro().copy(streamUrl = "${app.server.url}/audio.php?id=gone")
        // Queues the track straight on the player, without going through the UI.
        app.player.playQueue(broken, listOf(broken))
        // The player's error asks the shell's stream resolver, which fetches the track (get_track).
        assertTrue(app.waitUntil { app.player.queue.value.firstOrNull()?.streamUrl?.contains("id=t1") == true })
    }

    @Test
    fun aTrackWithoutAStreamUrlIsResolvedThroughTheServerBeforeItPlays() {
        val app = home()
        // Calls the resolver directly with an empty stream URL; the result must carry a server URL
        // for t1.
        val resolved = runBlocking { app.player.streamResolver!!.invoke(app.vidro().copy(streamUrl = "")) }
        assertTrue(resolved!!.streamUrl.contains("audio.php?id=t1"))
    }

    @Test
    fun withTheServerAwayATappedTrackStillPlaysWhatItHas() {
        val app = home()
        val dead = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
        runBlocking { app.app.container.sessionRepository.saveServerUrl(dead) }
        app.click("Vidro")
        // Only checks that the track is queued, not that audio plays.
        assertTrue(app.waitUntil { "Vidro" in app.queue() })
    }

    @Test
    fun aDownloadedTrackPlaysFromItsFileEvenWithTheServerAway() {
        val app = home()
        // Downloads the track while the server is still reachable, before the URL is switched to
        // the closed port.
        runBlocking { app.app.container.offlineStore.download(app.vidro(), app.vidro().streamUrl) }
        val dead = java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
        runBlocking { app.app.container.sessionRepository.saveServerUrl(dead) }
        app.click("Vidro")
        assertTrue(app.waitUntil { "Vidro" in app.queue() })
        val index = app.player.queue.value.indexOfFirst { it.title == "Vidro" }
        // The media item at the track's queue position has a file URI, so the downloaded copy is
        // used instead of the stream.
        assertEquals("file", app.player.player.getMediaItemAt(index).localConfiguration?.uri?.scheme)
    }

    @Test
    fun theEndOfTheQueueAddsRelatedTracksOfTheArtist() {
        val app = home()
        app.click("Explorar")
        assertTrue(app.waitFor("Playlists prontas"))
        app.click("Tocar Neon")
        // The first three titles are in the ready playlist's order.
        assertTrue(app.waitUntil { app.queue().take(3) == listOf("Neon", "Selfie", "Meia-Noite") })
        // Waits for up to 40 000 ms, since related tracks are added only when the queue reaches
        // its end.
        assertTrue(app.waitUntil(40_000) { app.queue().containsAll(listOf("Cores", "Arco-Íris")) })
        // Five in all, the three queued plus the two related ones, so nothing was added twice.
        assertEquals(5, app.queue().size)
    }
}
