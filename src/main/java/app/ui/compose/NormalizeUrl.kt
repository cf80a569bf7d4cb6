package app.ui.compose

fun String.normalizeUrl(): String {
    val trimmed = trim()
    if (trimmed.isBlank()) {
        return ""
    }
    val withScheme = if (!trimmed.startsWith("http://") && !trimmed.startsWith("https://")) "https://$trimmed" else trimmed
    return withScheme.trimEnd('/')
}
