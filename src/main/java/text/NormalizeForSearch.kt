package text

import java.text.Normalizer

/** Text as search compares it: lower case, without accents, single spaces, trimmed. */
fun normalizeForSearch(value: String): String =
    Normalizer.normalize(value.lowercase(), Normalizer.Form.NFD)
        .replace(Regex("\\p{Mn}+"), "")
        .replace(Regex("\\s+"), " ")
        .trim()

@JvmName("normalizedForSearch")
fun String.normalizeForSearch(): String = normalizeForSearch(this)
