/*
 * Calls VoiceKeywords.parseVoiceCommand directly on phrases and compares the command objects it
 * returns. Builds a VoiceRecorder to map failures into messages: network errors, HTTP status
 * codes, and the JSON error code in the response body.
 */
package app.voice

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.MainScope
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.UnknownHostException

/** The rules under the voice commands: how a phrase reads as a command, and what a failed transcription says. */
@RunWith(RobolectricTestRunner::class)
class VoiceRulesTest {
    @Test
    fun phrasesReadAsCommands() {
        val parse = VoiceKeywords::parseVoiceCommand
        assertEquals(PlayCommand("Vidro"), parse("Tocar Vidro"))
        // Filler words before the title and the trailing "!" are dropped, leaving only the title.
        assertEquals(PlayCommand("Vidro"), parse("coloca pra tocar a música Vidro!"))
        assertEquals(PlayCommand("Noite Clara"), parse("tocar: Noite Clara"))
        // The verb on its own gives a play command with an empty query.
        assertEquals(PlayCommand(""), parse("toca"))
        assertEquals(SearchCommand("Lua Serena"), parse("pesquisar Lua Serena"))
        assertEquals(PauseCommand, parse("pausa a música"))
        assertEquals(ResumeCommand, parse("voltar a tocar"))
        assertEquals(NextCommand, parse("Próxima"))
        assertEquals(PreviousCommand, parse("volta"))
        // Unknown text is kept trimmed, with its final period removed.
        assertEquals(UnknownCommand("bom dia"), parse(" bom dia. "))
    }

    /**
     * Builds the HttpException that a Retrofit call would raise for an error response with this
     * status and body.
     */
    private fun http(code: Int, body: String) = HttpException(Response.error<Any>(code, body.toResponseBody()))

    @Test
    fun aFailedTranscriptionSaysWhy() {
        val recorder = VoiceRecorder(RuntimeEnvironment.getApplication(), Handler(Looper.getMainLooper()), MainScope())
        // Passes the exception, its HTTP status (null when the exception is not an HttpException),
        // and the error parsed from its body.
        fun message(e: Throwable): String = recorder.voiceErrorMessage(e, (e as? HttpException)?.code(), recorder.parseApiError(e))
        assertEquals("Sem internet para reconhecer a voz.", message(UnknownHostException()))
        assertEquals("Sem internet para reconhecer a voz.", message(IOException()))
        assertEquals("Sessão inválida para reconhecimento de voz.", message(http(401, "")))
        // The code in the JSON body picks the message, not the 400 status alone.
        assertEquals("Não entendi. Toque no microfone e fale de novo.", message(http(400, """{"error":{"code":"no_speech"}}""")))
        // For this code, the message from the body is shown as it stands.
        assertEquals("Calma", message(http(429, """{"error":{"code":"provider_rate_limited","message":"Calma"}}""")))
        assertEquals("Chave OpenAI inválida ou voz desligada no painel.", message(http(503, """{"error":{"code":"stt_disabled"}}""")))
        // A 503 whose body is not JSON gets the generic unavailable message.
        assertEquals("Serviço de voz indisponível no momento. Tente de novo.", message(http(503, "não é JSON")))
        // An unmapped status puts its number into the message, as with 418 here.
        assertEquals("Falha na voz (HTTP 418). Tente de novo.", message(http(418, "")))
    }
}
