package app.lyrics.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.player.PlaybackController
import app.player.RepeatMode
import kotlinx.coroutines.runBlocking
import org.junit.After
import site.selmetec.music.data.model.TrackDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import site.selmetec.music.AppDriver

/** Now playing and its controls. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class NowPlayingTest {
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
        ShadowChoreographer.setPaused(false)
    }

    /**
     * Logs in, plays "Vidro" from the home, opens now playing from the mini-player and sets repeat
     * to one (its button pressed twice: all, then one), so that the short tones, which Robolectric's
     * audio plays at many times their speed, loop instead of moving the queue on; playback starts
     * again at the queue's first track. Returns the repeat modes seen.
     */
    private fun nowPlaying(): Triple<AppDriver, PlaybackController, MutableList<RepeatMode>> {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(app.waitFor("Mix pra você"))
        app.click("Vidro")
        val player = app.app.container.player
        app.click("Buscar")
        assertTrue(app.waitFor("Navegar por gêneros"))
        assertTrue(app.waitUntil(8_000) { player.currentTrack.value?.let { it.title in app.texts() } == true })
        // Now playing's bars animate without end: with Robolectric's choreographer paused, a frame
        // runs only as the test moves the clock on, instead of each frame asking for the next at once.
        ShadowChoreographer.setPaused(true)
        app.click(player.currentTrack.value!!.title)
        assertTrue(app.waitFor("Prévia da letra"))
        val repeat = app.buttonRow(5)[4]
        val modes = MutableList(2) { app.press(repeat); player.repeatMode.value }
        player.skipToIndex(0)
        assertTrue(app.waitUntil(8_000) { player.isPlaying.value })
        return Triple(app, player, modes)
    }

    /** The now-playing buttons show icons alone: the row of [count] text-less buttons, left to right. */
    private fun AppDriver.buttonRow(count: Int): List<SemanticsNode> {
        fun SemanticsNode.hasText(): Boolean = config.getOrNull(SemanticsProperties.Text) != null ||
            config.getOrNull(SemanticsProperties.ContentDescription) != null || children.any { it.hasText() }
        return nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && !it.hasText() }
            .groupBy { it.boundsInRoot.center.y.toInt() }.values.first { it.size == count }
            .sortedBy { it.boundsInRoot.left }
    }

    private fun AppDriver.press(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    @Test
    fun nowPlayingPlaysSkipsShufflesAndRepeats() {
        val (app, player, modes) = nowPlaying()
        val (shuffle, previous, play, next, repeat) = app.buttonRow(5)
        app.press(play)
        assertTrue(app.waitUntil(5_000) { !player.isPlaying.value })
        app.press(play)
        assertTrue(app.waitUntil(5_000) { player.isPlaying.value })
        // Within 3 s of a track's start (the tones are 3 s long), "previous" goes back a track.
        player.skipToIndex(1)
        app.press(previous)
        assertTrue(app.waitUntil(5_000) { player.queueIndex.value == 0 })
        app.press(next)
        assertTrue(app.waitUntil(5_000) { player.queueIndex.value == 1 })
        val playing = player.currentTrack.value!!.id
        app.press(shuffle)
        assertTrue(player.shuffleEnabled.value)
        // The playing track stays, first in the shuffled queue.
        assertTrue(app.waitUntil(5_000) { player.queue.value.first().id == playing && player.currentTrack.value?.id == playing })
        // Repeat cycles off, all, one and off again.
        app.press(repeat)
        assertEquals(listOf(RepeatMode.All, RepeatMode.One, RepeatMode.Off), modes + player.repeatMode.value)
    }

    /** The queue button's sheet lists the queue; a tap on a coming track plays it. */
    @Test
    fun queueSheetSkipsToTheTappedTrack() {
        val (app, player) = nowPlaying()
        val coming = player.queue.value[2]
        app.press(app.buttonRow(6)[0])
        assertTrue(app.waitFor(coming.title))
        app.click(coming.title)
        assertTrue(app.waitUntil(5_000) { player.currentTrack.value?.id == coming.id })
    }

    /** The download button saves the playing track's stream as a file in the offline store; a second press removes it. */
    @Test
    fun downloadButtonSavesThePlayingTrackAndRemovesIt() {
        val (app, player) = nowPlaying()
        val store = app.app.container.offlineStore
        val track = player.currentTrack.value!!
        app.press(app.buttonRow(6)[2])
        assertTrue(app.waitUntil(8_000) { runBlocking { store.readIndex() }.map { it.title } == listOf(track.title) })
        assertTrue(store.fileFor(track.resolvedId()).length() > 1024)
        app.press(app.buttonRow(6)[2])
        assertTrue(app.waitUntil(8_000) { !store.fileFor(track.resolvedId()).exists() })
    }

    /** A track that comes without a stream URL is downloaded from the one that the server resolves for it. */
    @Test
    fun aTrackWithoutAStreamIsDownloadedFromTheServersUrl() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(app.waitFor("Mix pra você"))
        val store = app.app.container.offlineStore
        runBlocking { store.download(TrackDto(trackId = "t1", title = "Vidro"), app.app.container.musicRepository) }
        assertTrue(store.fileFor("t1").length() > 1024)
    }
}
