/*
 * Turns recognized speech text into a Command by keyword matching, mostly Portuguese with some
 * English words. normalizeCommand cleans the text, and stripPrefix tests whether the text opens
 * with a keyword and returns the rest. parseVoiceCommand tries the keyword lists in a fixed order
 * and cleans the extracted query again. Play and search keywords match case-insensitively and
 * yield a query, while control words are compared against the lowercased whole text or its first
 * word.
 */
package app.voice

import app.command.Command
import java.util.regex.Pattern

object VoiceKeywords {
    val playWords = listOf(
        "tocar",
        "toca",
        "toque",
        "touque",
        "touca",
        "play",
        "ouvir",
        "ouve",
        "coloca",
        "coloque",
        "botar",
        "bota",
        "poe",
        "põe",
        "ponha",
        "reproduzir",
        "reproduz",
        "escutar",
        "escuta"
    )
    val searchWords = listOf(
        "pesquisar",
        "pesquisa",
        "buscar",
        "busca",
        "procurar",
        "procura",
        "encontrar",
        "encontre",
        "search",
        "acha",
        "achar"
    )
    /**
     * These are tried before playWords. Otherwise "coloca pra tocar Vidro" would match the word
     * "coloca" and give the query "pra tocar Vidro".
     */
    val playPhrases = listOf(
        "coloca pra tocar",
        "coloca para tocar",
        "pode tocar",
        "quero ouvir",
        "quero escutar",
        "ponha pra tocar",
        "bota pra tocar",
        "toca a musica",
        "toca a música",
        "toca musica",
        "toca música"
    )
    val pauseWords = setOf("pausar", "pause", "pausa", "parar", "para", "stop", "interromper")
    val resumeWords =
        setOf("continuar", "continua", "retomar", "retoma", "despausar", "resume", "voltar a tocar", "continua tocando")
    val nextWords =
        setOf("proxima", "próxima", "proximo", "próximo", "next", "pula", "pular", "passar", "passa", "seguinte", "avancar", "avançar")
    val previousWords = setOf("anterior", "voltar", "volta", "previous", "antes", "passada")

    /**
     * Article removal is case-sensitive, and each prefix is tried once in list order. Example: "a
     * música Vidro!" loses "a música", is trimmed to "Vidro!", and the loop drops "!", giving
     * "Vidro".
     */
    fun normalizeCommand(raw: String): String {
        var cleaned = raw.trim().toString()
        cleaned = cleaned.removePrefix("a música")
        cleaned = cleaned.removePrefix("a musica")
        cleaned = cleaned.removePrefix("a música ")
        cleaned = cleaned.removePrefix("a musica ")
        cleaned = cleaned.removePrefix("o som ")
        cleaned = cleaned.removePrefix("a faixa ")
        cleaned = cleaned.removePrefix("de ")
        val trimmed = cleaned.trim().toString()
        // Strip leading and trailing spaces and punctuation.
        val trim = charArrayOf(' ', ',', '.', '!', '?')
        var start = 0
        var end = trimmed.length - 1
        var startFound = false
        // First advances start past spaces and punctuation, then moves end back. Text made only of
        // those, such as "?!", ends with start past end and yields an empty string. Empty text
        // skips the loop entirely.
        while (start <= end) {
            val match = trim.contains(trimmed[if (startFound) end else start])
            if (!startFound) {
                if (!match) startFound = true else start++
            } else {
                if (!match) break
                end--
            }
        }
        return trimmed.subSequence(start, end + 1).toString()
    }

    /**
     * Returns the text after prefix, "" when the text is just the prefix, or null when the text
     * does not open with it followed by a space or separator. So "tocarVidro" does not match
     * "tocar".
     */
    fun stripPrefix(raw: String, prefix: String): String? {
        val source = raw.trim().toString()
        val marker = prefix.trim().toString()
        if (source.equals(marker, true)) return ""
        val plain = "$marker "
        if (source.startsWith(plain, true)) return source.substring(plain.length).trim().toString()
        // Case-insensitive matching also gets UNICODE_CASE, as kotlin.text.Regex does.
        val flags = RegexOption.IGNORE_CASE.value
        // The marker is quoted so it matches literally, and at least one comma, colon or hyphen
        // must follow it. Example: "buscar: Anitta" gives "Anitta".
        val pattern = Pattern.compile(
            "^${Pattern.quote(marker)}[,:\\-]+\\s*",
            if ((flags and Pattern.CASE_INSENSITIVE) != 0) flags or Pattern.UNICODE_CASE else flags
        )
        return if (pattern.matcher(source).find()) {
            pattern.matcher(source).replaceAll("").trim().toString()
        } else null
    }

    /**
     * The command in [input]: a play phrase or word, or a search word, in front of the query
     * ("tocar Vidro", "coloca pra tocar a música Vidro", "buscar: Anitta"); else a pause, resume,
     * next or previous word, alone or first; anything else is unknown.
     */
    fun parseVoiceCommand(input: String): Command {
        val text = normalizeCommand(input)
        // A bare keyword yields an empty query, so "tocar" alone becomes PlayCommand("").
        for (phrase in playPhrases) stripPrefix(text, phrase)?.let { return PlayCommand(normalizeCommand(it)) }
        for (word in searchWords) stripPrefix(text, word)?.let { return SearchCommand(normalizeCommand(it)) }
        for (word in playWords) stripPrefix(text, word)?.let { return PlayCommand(normalizeCommand(it)) }
        val lower = text.lowercase()
        val first = lower.substringBefore(' ')
        return when {
            // The whole-text check comes first, so "voltar a tocar" resumes instead of being read
            // as previous by its first word "voltar".
            lower in resumeWords -> ResumeCommand
            first in pauseWords -> PauseCommand
            first in resumeWords -> ResumeCommand
            first in nextWords -> NextCommand
            first in previousWords -> PreviousCommand
            else -> UnknownCommand(text)
        }
    }
}
