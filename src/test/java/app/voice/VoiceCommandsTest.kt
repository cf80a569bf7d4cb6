package app.voice

import android.Manifest
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import app.cache.playbackDataStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSpeechRecognizer
import site.selmetec.music.AppDriver
import java.io.File

/**
 * J34 voice commands, from the shell's microphone ("Comando de voz"): the device's recognizer
 * (Robolectric's shadow delivers the spoken text) or, without one, the recording that the server
 * transcribes (the test writes the recording's bytes, as a microphone would).
 */
@RunWith(RobolectricTestRunner::class)
class VoiceCommandsTest {
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
        ShadowChoreographer.setPaused(false)
    }

    private fun home(recognizer: Boolean = true, grant: Boolean = true): AppDriver = AppDriver("ana" to "ana123").also {
        driver = it
        if (grant) shadowOf(it.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        if (recognizer) {
            val service = ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "com.example.speech"; name = "Recognizer" } }
            shadowOf(it.app.packageManager).addResolveInfoForIntent(Intent(RecognitionService.SERVICE_INTERFACE), service)
        }
        assertTrue(it.waitFor("Mix pra você"))
        // Astrinha's overlay pulses without end while it listens: the frames are handed out one by one.
        ShadowChoreographer.setPaused(true)
    }

    /** Taps the microphone and, once the device's recognizer listens, has it hear [text]. */
    private fun AppDriver.say(text: String) {
        val before = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        click("Comando de voz")
        assertTrue(waitFor("Ouvindo…"))
        assertTrue(waitUntil { ShadowSpeechRecognizer.getLatestSpeechRecognizer().let { it != null && it !== before } })
        val recognizer = Shadow.extract<ShadowSpeechRecognizer>(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text)) })
        settle()
    }

    private fun AppDriver.recordings(): List<File> = app.cacheDir.listFiles { f -> f.name.startsWith("voice-") }.orEmpty().toList()

    @Test
    fun sayingTocarPlaysTheBestMatch() {
        val app = home()
        val player = app.app.container.player
        repeat(2) { player.cycleRepeatMode() }
        app.say("tocar vidro")
        assertFalse(app.texts().contains("Ouvindo…"))
        assertTrue(app.waitFor("Procurando: vidro"))
        assertTrue(app.waitUntil { player.currentTrack.value?.title == "Vidro" && player.isPlaying.value })
        assertTrue(app.waitFor("Tocando: Vidro — "))
    }

    @Test
    fun withoutARecognizerTheServerTranscribesAndSaysItHasNoSpeechService() {
        val app = home(recognizer = false)
        app.click("Comando de voz")
        assertTrue(app.waitFor("Ouvindo…"))
        assertTrue(app.waitUntil { app.recordings().isNotEmpty() })
        app.recordings().single().writeBytes(ByteArray(4096) { it.toByte() })
        app.settle(700)
        app.click("Comando de voz")
        assertTrue(app.waitFor("Voz pelo servidor não configurada. Peça ao admin para definir a chave OpenAI."))
        assertTrue(app.recordings().isEmpty())
        app.click("Cancelar")
        assertFalse(app.texts().contains("Ouvindo…"))
    }
}
