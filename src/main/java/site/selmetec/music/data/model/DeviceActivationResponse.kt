package site.selmetec.music.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON reply lacking any of these keys still decodes, with
 * false flags, empty strings and freshly constructed UserInfo and ProfileDto objects.
 */
@Serializable
data class DeviceActivationResponse(
    val ok: Boolean = false,
    @SerialName("activation_code") val activationCode: String = "",
    @SerialName("device_code") val deviceCode: String = "",
    val activated: Boolean = false,
    @SerialName("activated_at") val activatedAt: String = "",
    val username: String = "",
    @SerialName("device_password") val devicePassword: String = "",
    @SerialName("user_info") val userInfo: UserInfo = UserInfo(),
    val profile: ProfileDto = ProfileDto(),
) {
    /**
     * Falls back to deviceCode whenever activationCode is empty or only whitespace, so a reply
     * carrying only a device code still yields that code.
     */
    fun displayCode(): String = activationCode.ifBlank { deviceCode }
}
