/*
 * Holds a decoded result made of a success flag, a profile and error text.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding still succeeds when the payload omits any of these keys.
 */
@Serializable
data class MemberProfileCreateResponse(
    val ok: Boolean = false,
    val profile: MemberProfileDto = MemberProfileDto(),
    val error: String = "",
    val message: String = "",
)
