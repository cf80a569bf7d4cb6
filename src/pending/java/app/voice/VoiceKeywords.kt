package app.voice

import java.util.regex.Pattern

object VoiceKeywords {
    /**
     * Includes accent-free spellings next to accented ones, such as poe and põe, so either
     * transcription matches.
     */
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

    fun normalizeCommand(raw: String): String {
        var cleaned = A0.i_2.ct(raw).toString()
        cleaned = A0.i_2.ch(cleaned, "a música")
        cleaned = A0.i_2.ch(cleaned, "a musica")
        cleaned = A0.i_2.ch(cleaned, "a música ")
        cleaned = A0.i_2.ch(cleaned, "a musica ")
        cleaned = A0.i_2.ch(cleaned, "o som ")
        cleaned = A0.i_2.ch(cleaned, "a faixa ")
        cleaned = A0.i_2.ch(cleaned, "de ")
        val trimmed = A0.i_2.ct(cleaned).toString()
        // Strip leading and trailing spaces and punctuation.
        val trim = charArrayOf(' ', ',', '.', '!', '?')
        // Scans inward from both ends: start advances past punctuation, then end moves left.
        // Example: " ,toca! " becomes "toca".
        var start = 0
        var end = trimmed.length - 1
        var startFound = false
        while (start <= end) {
            val match = trim.contains(trimmed[if (startFound) end else start])
            if (!startFound) {
                if (!match) startFound = true else start++
            } else {
                if (!match) break
                end--
            }
        }
        // Empty or all-punctuation input yields an empty string, because start ends at end + 1.
        return trimmed.subSequence(start, end + 1).toString()
    }

    fun stripPrefix(raw: String, prefix: String): String? {
        val source = A0.i_2.ct(raw).toString()
        val marker = A0.i_2.ct(prefix).toString()
        if (A0.q_2.bh(source, marker)) return ""
        val plain = "$marker "
        if (A0.q_2.bp(source, plain, true)) return A0.i_2.ct(source.substring(plain.length)).toString()
        // Case-insensitive matching also gets UNICODE_CASE, as kotlin.text.Regex does.
        val flags = RegexOption.IGNORE_CASE.value
        // The prefix is quoted so it matches literally, then needs at least one of , : or - and
        // optional whitespace; "tocar: x" leaves "x".
        val pattern = Pattern.compile(
            "^${Pattern.quote(marker)}[,:\\-]+\\s*",
            if ((flags and Pattern.CASE_INSENSITIVE) != 0) flags or Pattern.UNICODE_CASE else flags
        )
        // null means the prefix matched in no accepted form; callers can tell that apart from the
        // empty-string return above.
        return if (pattern.matcher(source).find()) {
            A0.i_2.ct(pattern.matcher(source).replaceAll("")).toString()
        } else null
    }
}
