package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

/** Response that signals success through either the `ok` or the `success` flag. */
@Serializable
data class OkResponse(
    val ok: Boolean = false,
    val success: Boolean = false,
) {
    /**
     * Either flag suffices; a body with neither flag reads as failure.
     */
    val isOk: Boolean get() = ok || success
}
