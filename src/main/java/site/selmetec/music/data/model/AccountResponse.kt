/*
 * Holds the decoded account payload: user info, a profile and a list of member profiles.
 */
package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field has a default, so JSON that lacks any of these keys still decodes.
 */
@Serializable
data class AccountResponse(
    @SerialName("user_info") val userInfo: UserInfo = UserInfo(),
    val profile: ProfileDto = ProfileDto(),
    @SerialName("member_profiles") val memberProfiles: List<MemberProfileDto> = emptyList(),
)
