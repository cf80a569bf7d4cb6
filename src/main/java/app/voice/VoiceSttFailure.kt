/*
 * A user-facing message with an optional engine code, which is logged as -1 when null, and a
 * definitive flag.
 */
package app.voice

data class VoiceSttFailure(
    val message: String,
    val code: Int? = null,
    val definitive: Boolean = false,
)
