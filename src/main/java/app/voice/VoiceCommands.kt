package app.voice

import app.command.Command

/** "pausar", "parar": pauses what plays. */
object PauseCommand : Command()

/** "continuar", "retomar": plays on. */
object ResumeCommand : Command()

/** "próxima", "pular": the next track. */
object NextCommand : Command()

/** "anterior", "voltar": the previous track. */
object PreviousCommand : Command()

/** A phrase that names no command; VoiceCommandHandler searches for its [text]. */
data class UnknownCommand(val text: String) : Command()
