/*
 * Checks that account settings reach both the stored preferences and the player's audio effects,
 * and that the notification row opens the system settings while toggling an in-app flag. It also
 * checks that About shows the version until closed, and that now playing's icon buttons open the
 * effects and About dialogs. prefs() reads the current settings once and fx exposes the player's
 * audio effects. account() logs in, or with restart reuses the previous run's stores, then opens
 * the settings list.
 */
package app.playback

import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.LoudnessEnhancer
import android.media.audiofx.Virtualizer
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.cache.AudioEffectMode
import app.cache.AudioQuality
import app.player.effect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import site.selmetec.music.AppDriver

/**
 * The account's settings: audio quality, the equalizer's effects and loudness (applied to the
 * player's audio session), playback notifications, the About dialog, and the audio-effect dialog
 * over now playing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class SettingsTest {
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
    }

    /**
     * Takes the first value of the settings flow, blocking the test thread. Callers wrap it in
     * waitUntil when a change may still be saving.
     */
    private fun AppDriver.prefs() = runBlocking { app.container.settings.settingsFlow.first() }
    private val AppDriver.fx get() = app.container.player.audioEffects

    /** Ana's account route with the settings list; [restart] keeps the stores of the run before. */
    private fun account(restart: Boolean = false): AppDriver =
        (if (restart) AppDriver(restart = true) else AppDriver("ana" to "ana123")).also {
            driver = it
            assertTrue(it.waitFor("Mix pra você"))
            it.click("Perfil")
            assertTrue(it.waitFor("Qualidade de áudio"))
        }

    @Test
    fun qualityEqualizerAndLoudnessReachThePlayerAndAreShownAgainAfterARestart() {
        val app = account()
        assertTrue(app.texts().containsAll(listOf("Automática", "Original")))
        app.click("Qualidade de áudio")
        assertTrue(app.waitFor("Economia de dados"))
        app.click("Alta")
        // The quality is saved asynchronously, so the preference is polled until it reads High.
        assertTrue(app.waitUntil { app.prefs().quality == AudioQuality.High })
        app.click("Voltar")
        app.click("Equalizador")
        assertTrue(app.waitFor("Espacial 3D"))
        app.click("Graves")
        app.click("Mais presença")
        // Choosing Graves and Mais presença must store both the bass mode and loudness turned on.
        assertTrue(app.waitUntil { app.prefs().let { it.eq == AudioEffectMode.Bass && it.loudness } })
        // The player's audio session has the bass boost and the louder gain.
        assertTrue(app.waitUntil { app.fx.effect<BassBoost>()!!.enabled && app.fx.effect<LoudnessEnhancer>()!!.enabled })
        // Bass mode gives the bass boost a strength of 700, and the loudness option gives a target
        // gain of 600, with the equalizer enabled as well.
        assertEquals(700.toShort(), app.fx.effect<BassBoost>()!!.roundedStrength)
        assertEquals(600f, app.fx.effect<LoudnessEnhancer>()!!.targetGain)
        assertTrue(app.fx.effect<Equalizer>()!!.enabled)
        app.click("Voltar")
        assertTrue(app.waitFor("Graves · Mais presença"))
        assertTrue(app.texts().contains("Alta"))
        // Finishing and restarting shows the choices are read back from the stores, not only held
        // in memory.
        app.finish()
        val again = account(restart = true)
        assertTrue(again.waitFor("Graves · Mais presença"))
        assertTrue(again.texts().contains("Alta"))
    }

    @Test
    fun notificationsAreSilencedInTheAppAndTheSystemSettingsOpen() {
        val app = account()
        app.click("Ativas")
        // Clicking the row starts the system's notification settings for this package and also
        // turns notifyPlayback off.
        val opened = shadowOf(app.activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.action)
        assertEquals(app.app.packageName, opened.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        assertTrue(app.waitFor("Silenciadas no app"))
        assertFalse(app.prefs().notifyPlayback)
        // Clicking the muted row turns playback notifications back on.
        app.click("Silenciadas no app")
        assertTrue(app.waitFor("Ativas"))
        assertTrue(app.prefs().notifyPlayback)
    }

    @Test
    fun theAboutRowShowsTheVersionUntilClosed() {
        val app = account()
        app.click("Sobre o Lumen")
        assertTrue(app.waitFor("Fechar"))
        // While the dialog is open, the version text appears exactly twice.
        assertEquals(2, app.texts().count { it == "Versão 1.5.0" })
        app.click("Fechar")
        assertTrue(app.waitUntil { "Fechar" !in app.texts() })
        assertTrue(app.texts().contains("Qualidade de áudio"))
    }

    @Test
    fun nowPlayingOpensTheAudioEffectsAndTheAboutDialog() {
        val app = AppDriver("ana" to "ana123").also { driver = it }
        assertTrue(app.waitFor("Mix pra você"))
        app.click("Vidro")
        val player = app.app.container.player
        app.click("Buscar")
        assertTrue(app.waitFor("Navegar por gêneros"))
        // The eight-second wait allows for the queue moving on, and the current title is read
        // again when it is clicked.
        assertTrue(app.waitUntil(8_000) { player.currentTrack.value?.let { it.title in app.texts() } == true })
        // Unlike NowPlayingTest, the choreographer keeps running: the shell's dialogs are composed
        // in the scaffold's content, which takes no change after a paused choreographer.
        app.click(player.currentTrack.value!!.title)
        assertTrue(app.waitFor("Prévia da letra"))
        // In this row of six unlabeled buttons, index 4 opens the audio effects and index 5 opens
        // the About dialog.
        val buttons = app.iconButtonRow(6)
        app.press(buttons[4])
        assertTrue(app.waitFor("Efeitos de áudio"))
        app.click("Espacial 3D")
        assertTrue(app.waitUntil { app.fx.effect<Virtualizer>()!!.enabled })
        // The spatial mode turns the virtualizer on at strength 900 and is stored as the equalizer
        // mode.
        assertEquals(900.toShort(), app.fx.effect<Virtualizer>()!!.roundedStrength)
        assertEquals(AudioEffectMode.Spatial, app.prefs().eq)
        app.click("Fechar")
        assertTrue(app.waitUntil { "Efeitos de áudio" !in app.texts() })
        app.press(app.iconButtonRow(6)[5])
        assertTrue(app.waitFor("Sobre o Lumen"))
    }

    /** The now-playing buttons show icons alone: the row of [count] text-less buttons, left to right. */
    private fun AppDriver.iconButtonRow(count: Int): List<SemanticsNode> {
        fun SemanticsNode.hasText(): Boolean = config.getOrNull(SemanticsProperties.Text) != null ||
            config.getOrNull(SemanticsProperties.ContentDescription) != null || children.any { it.hasText() }
        // Rows are formed by the rounded vertical center of each node, and the first group of
        // exactly count nodes is taken.
        return nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && !it.hasText() }
            .groupBy { it.boundsInRoot.center.y.toInt() }.values.first { it.size == count }
            .sortedBy { it.boundsInRoot.left }
    }

    private fun AppDriver.press(node: SemanticsNode) {
        // These buttons have no text for click to match, so their click action is invoked directly
        // before the UI settles.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}
