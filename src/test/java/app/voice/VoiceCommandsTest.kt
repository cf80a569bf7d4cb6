/*
 * Each test launches the app with a saved user, sets up the microphone permission and optionally a
 * device recognizer, then drives the "Comando de voz" button. With a recognizer, Robolectric's
 * ShadowSpeechRecognizer is made to deliver results or errors. Without one, or after certain
 * errors, the app writes a voice-* recording in the cache directory, and the tests fill it with
 * bytes and wait for the server's answer. Choreographer pausing is global, so every test undoes it
 * in @After.
 */
package app.voice

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSpeechRecognizer
import site.selmetec.music.AppDriver
import java.io.File

/**
 * Voice commands, from the shell's microphone ("Comando de voz"): the device's recognizer
 * (Robolectric's shadow delivers the spoken text) or, without one, the recording that the server
 * transcribes (the test writes the recording's bytes, as a microphone would).
 */
@RunWith(RobolectricTestRunner::class)
class VoiceCommandsTest {
    private var driver: AppDriver? = null

    @After
    fun finish() {
        driver?.finish()
        // The paused choreographer is static state in Robolectric, so it is unpaused here or the
        // next test would start with frames held back.
        ShadowChoreographer.setPaused(false)
    }

    /**
     * recognizer chooses whether a device speech service is registered; grant chooses whether
     * RECORD_AUDIO is granted before the first tap.
     */
    private fun home(recognizer: Boolean = true, grant: Boolean = true): AppDriver = AppDriver("ana" to "ana123").also {
        driver = it
        if (grant) shadowOf(it.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        if (recognizer) {
            val service = ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "com.example.speech"; name = "Recognizer" } }
            // Registering a service for RecognitionService.SERVICE_INTERFACE makes a recognizer
            // look available on the device. With recognizer = false, nothing resolves and the app
            // goes to recording instead.
            shadowOf(it.app.packageManager).addResolveInfoForIntent(Intent(RecognitionService.SERVICE_INTERFACE), service)
        }
        // Waits for the home before pausing the choreographer, so the feed can load with frames
        // running freely.
        assertTrue(it.waitFor("Mix pra você"))
        // Astrinha's overlay pulses without end while it listens: the frames are handed out one by one.
        ShadowChoreographer.setPaused(true)
    }

    /** Taps the microphone and, once the device's recognizer listens, has it hear [text]. */
    private fun AppDriver.say(text: String) {
        // Keeps the recognizer from any earlier say, so the wait below only passes once this tap
        // has created a new one.
        val before = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        click("Comando de voz")
        assertTrue(waitFor("Ouvindo…"))
        assertTrue(waitUntil { ShadowSpeechRecognizer.getLatestSpeechRecognizer().let { it != null && it !== before } })
        val recognizer = Shadow.extract<ShadowSpeechRecognizer>(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // Delivers the phrase as the only entry of the RESULTS_RECOGNITION list, as a real
        // recognizer reports its best match.
        recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text)) })
        settle()
    }

    /**
     * Lists cache files whose names start with voice-. listFiles can return null, and orEmpty
     * turns that into an empty list.
     */
    private fun AppDriver.recordings(): List<File> = app.cacheDir.listFiles { f -> f.name.startsWith("voice-") }.orEmpty().toList()

    @Test
    fun sayingTocarPlaysTheBestMatch() {
        val app = home()
        val player = app.app.container.player
        repeat(2) { player.cycleRepeatMode() }
        app.say("tocar vidro")
        // The listening label is gone as soon as the result arrives, before any search finishes.
        assertFalse(app.texts().contains("Ouvindo…"))
        assertTrue(app.waitFor("Procurando: vidro"))
        assertTrue(app.waitUntil { player.currentTrack.value?.title == "Vidro" && player.isPlaying.value })
        assertTrue(app.waitFor("Tocando: Vidro — "))
    }

    @Test
    @Config(qualifiers = "w1000dp-h800dp") // a wide screen: the microphone is the side bar's
    fun buscarOpensTheSearchWithTheQuery() {
        val app = home()
        app.say("buscar Lua Serena")
        assertTrue(app.waitFor("Buscando: Lua Serena"))
        assertTrue(app.waitFor("Melhor resultado"))
        assertTrue(app.texts().contains("Lua Serena"))
    }

    @Test
    fun pauseResumeNextAndPreviousDriveThePlayer() {
        val app = home()
        val player = app.app.container.player
        repeat(2) { player.cycleRepeatMode() }
        app.click("Vidro")
        // A queue of more than one track is needed so "próxima" has somewhere to go. The second
        // check moves queueIndex from 0 to 1.
        assertTrue(app.waitUntil { player.isPlaying.value && player.queue.value.size > 1 })
        app.say("próxima")
        assertTrue(app.waitUntil { player.queueIndex.value == 1 })
        app.say("pausar")
        assertTrue(app.waitUntil { !player.isPlaying.value })
        // At the start of a track, "previous" goes back a track (later than 3 s in, it restarts it;
        // a paused tone's position can read just past its 3 s).
        player.seekTo(0L)
        app.say("anterior")
        assertTrue(app.waitUntil { player.queueIndex.value == 0 && player.currentTrack.value?.title == "Vidro" && player.isPlaying.value })
        app.say("pausar")
        assertTrue(app.waitUntil { !player.isPlaying.value })
        app.say("continuar")
        assertTrue(app.waitUntil { player.isPlaying.value })
    }

    @Test
    fun whatPlaysNothingOrIsUnknownIsSearchedForAndSilenceIsNotUnderstood() {
        val app = home()
        // A phrase that matches no track, so tocar falls back to showing the search.
        app.say("tocar zzxxqq")
        assertTrue(app.waitFor("Nada pra tocar. Mostrando busca."))
        assertTrue(app.waitFor("Nada encontrado para"))
        app.click("Início")
        assertTrue(app.waitFor("Mix pra você"))
        // A phrase with no command word is also searched for.
        app.say("zzxxqq")
        assertTrue(app.waitFor("Nada encontrado para"))
        // An empty result counts as not understood, not as an empty search.
        app.say("")
        assertTrue(app.waitFor("Não entendi. Toque no microfone e fale de novo."))
        app.click("Cancelar")
        assertFalse(app.texts().contains("Não entendi. Toque no microfone e fale de novo."))
    }

    @Test
    fun aRefusedPermissionSaysWhyAndNothingListens() {
        val app = home(grant = false)
        app.click("Comando de voz")
        // The tap asks for the permission instead of listening, and the shadow records that
        // request.
        val request = shadowOf(app.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        // Answers the request as a user refusing it.
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(app.waitFor("Permissão de microfone necessária para comandos de voz."))
        // A null latest recognizer shows none was ever created, and no recording file exists
        // either.
        assertEquals(null, ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        assertTrue(app.recordings().isEmpty())
    }

    @Test
    fun withServerVoiceSetTheRecordingGoesToTheServerWhichHasNoSpeechService() {
        val app = home()
        // Turns on the server voice setting in the playback store, and the 300 ms settle lets the
        // app read it before the tap.
        runBlocking { app.app.playbackDataStore.edit { it[booleanPreferencesKey("force_server_voice")] = true } }
        app.settle(300)
        app.click("Comando de voz")
        assertTrue(app.waitFor("Ouvindo…"))
        assertTrue(app.waitUntil { app.recordings().isNotEmpty() })
        // No recognizer is created even though one is registered: the setting sends the tap
        // straight to recording.
        assertEquals(null, ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // Fills the recording with 4096 bytes counting up and wrapping, so byte 300 holds 44 (300
        // − 256).
        app.recordings().single().writeBytes(ByteArray(4096) { it.toByte() })
        app.settle(700)
        // The second tap ends the recording, which is sent.
        app.click("Comando de voz")
        assertTrue(app.waitFor("Voz pelo servidor não configurada. Peça ao admin para definir a chave OpenAI."))
        // The recording file is removed once it has been sent.
        assertTrue(app.recordings().isEmpty())
        app.click("Cancelar")
        assertFalse(app.texts().contains("Ouvindo…"))
    }

    @Test
    fun aFailedRecognizerRunsAgainOnTheServerUnlessThePermissionIsMissing() {
        val app = home()
        app.click("Comando de voz")
        assertTrue(app.waitUntil { ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null })
        // A permission error from the recognizer shows the permission message and starts no
        // recording.
        Shadow.extract<ShadowSpeechRecognizer>(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS)
        assertTrue(app.waitFor("Permissão de microfone necessária para comandos de voz."))
        assertTrue(app.recordings().isEmpty())
        app.click("Cancelar")
        // Keeps the first recognizer, so the next wait detects the new one made by the second tap.
        val first = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        app.click("Comando de voz")
        assertTrue(app.waitUntil { ShadowSpeechRecognizer.getLatestSpeechRecognizer() !== first })
        // An audio error instead hands over to recording, while the listening label stays on
        // screen.
        Shadow.extract<ShadowSpeechRecognizer>(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_AUDIO)
        assertTrue(app.waitUntil { app.recordings().isNotEmpty() })
        assertTrue(app.texts().contains("Ouvindo…"))
    }

    @Test
    fun aRecognizerThatHearsNothingListensOnAndAfter8SecondsTheServerTakesOver() {
        val app = home()
        app.click("Comando de voz")
        assertTrue(app.waitUntil { ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null })
        // A no-match error keeps listening without recording at first. The 30 s wait then covers
        // the hand-over to the server that the test name gives as 8 s.
        Shadow.extract<ShadowSpeechRecognizer>(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        app.settle(300)
        assertTrue(app.texts().contains("Ouvindo…"))
        assertTrue(app.recordings().isEmpty())
        assertTrue(app.waitUntil(30_000) { app.recordings().isNotEmpty() })
    }

    @Test
    fun aRecordingThatHeardNothingEndsByItselfAndIsNotSent() {
        // Without a recognizer, the tap starts a recording at once.
        val app = home(recognizer = false)
        app.click("Comando de voz")
        assertTrue(app.waitUntil { app.recordings().isNotEmpty() })
        // Nothing is written: the recording stops at its 8 s limit.
        assertTrue(app.waitFor("Não ouvi. Fale um pouco mais perto do microfone.", 30_000))
        // The unsent recording is deleted as well.
        assertTrue(app.recordings().isEmpty())
    }

    @Test
    fun withTheServerAwayTheRecordingCannotBeUnderstood() {
        val app = home(recognizer = false)
        // Binding port 0 picks a free port, and use closes the socket again, so the saved address
        // points at a port where nothing listens.
        runBlocking { app.app.container.sessionRepository.saveServerUrl(java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }) }
        app.click("Comando de voz")
        assertTrue(app.waitUntil { app.recordings().isNotEmpty() })
        // 4096 zero bytes are enough for the recording to be sent once the second tap ends it.
        app.recordings().single().writeBytes(ByteArray(4096))
        app.settle(700)
        app.click("Comando de voz")
        assertTrue(app.waitFor("Sem internet para reconhecer a voz."))
    }
}
