/*
 * Carries the decoded member-profile payload, with snake_case keys mapped onto the properties.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys fall back to defaults: profiles disabled, a maximum of one, and none listed.
 */
@Serializable
data class MemberProfilesResponse(
    val ok: Boolean = false,
    @SerialName("profiles_enabled") val profilesEnabled: Boolean = false,
    @SerialName("max_profiles") val maxProfiles: Int = 1,
    @SerialName("can_add") val canAdd: Boolean = false,
    @SerialName("member_profiles") val memberProfiles: List<MemberProfileDto> = emptyList(),
)
