package app.voice

/**
 * The voice session's engine: the device's recognizer ([local]) through startListening, the
 * server's transcription ([server]) through start. A device session that fails, unless for the
 * microphone permission, runs once more on the server (the first commit's DispatchingLambda
 * kind 1, which waits in src/pending inside a shared grab-bag of lambdas).
 */
internal class VoiceSttState(private val local: SpeechController, private val server: VoiceRecorder) : SpeechEngine {
    /** Whether this session runs on the server, so a failure is final. */
    private var onServer = false

    override fun isAvailable(): Boolean = local.isAvailable()

    override fun startListening(callbacks: VoiceSttCallbacks) {
        onServer = false
        local.startListening(callbacks.copy(onFailure = { failure -> retry(failure, callbacks) }))
    }

    override fun start(callbacks: VoiceSttCallbacks) {
        onServer = true
        server.start(callbacks)
    }

    private fun retry(failure: VoiceSttFailure, callbacks: VoiceSttCallbacks) {
        val message = failure.message.lowercase()
        val permission = message.contains("permissão") || message.contains("permissao")
        if (!onServer && server.isReady() && !permission) start(callbacks) else callbacks.onFailure(failure)
    }

    override fun stopListening(): Unit = if (onServer) server.stopWhenReady() else local.stopListening()

    override fun cancel() {
        local.cancel()
        server.cancel()
    }
}
