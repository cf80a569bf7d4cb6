/*
 * Checks that the app's Retrofit set-up turns server JSON into its data models with the defaults
 * and fallbacks that the screens rely on, and that the account helpers read restriction status,
 * names and member avatars as expected. Each test passes a literal JSON string through the same
 * converter that a real call would use, so no request is ever sent.
 */
package site.selmetec.music.data.api

import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import site.selmetec.music.data.model.AccountResponse
import site.selmetec.music.data.model.AccountRestriction
import site.selmetec.music.data.model.TrackDto
import site.selmetec.music.data.model.UserInfo
import site.selmetec.music.data.model.memberProfilesForPicker

/** The server's JSON read through the app's own Retrofit set-up (createAstraApi, KotlinxConverterFactory). */
class ServerJsonDecodingTest {
    /**
     * Port 1 on loopback is never contacted, because this Retrofit instance is only asked for its
     * base URL and its response converters.
     */
    private val retrofit = createAstraApi("http://127.0.0.1:1/api", OkHttpClient())

    /**
     * Asks Retrofit for the converter it would choose for type, then runs the JSON through it; the
     * !! fails the test if the converter returns null.
     */
    private fun <T> decode(type: Class<T>, json: String): T =
        retrofit.responseBodyConverter<T>(type, arrayOf()).convert(json.toResponseBody())!!

    @Test
    fun baseUrlGetsTrailingSlash() {
        assertEquals("http://127.0.0.1:1/api/", retrofit.baseUrl().toString())
    }

    @Test
    fun accountDecodesLenientlyWithUnknownNullAndMissingKeys() {
        // The JSON has an unknown key (extra), nulls for status and minimumArtists, an empty
        // server_info and no member_profiles. The assertions expect these to fall back to defaults
        // (empty status, minimumArtists 5, no members) rather than fail to decode.
        val account = decode(
            AccountResponse::class.java,
            """{"user_info":{"auth":1,"username":"ana","status":null,"extra":{"x":1}},
               "profile":{"display_name":"Ana B","minimumArtists":null},"server_info":{}}""",
        )
        assertEquals(1, account.userInfo.auth)
        assertEquals("", account.userInfo.status)
        assertEquals("Ana B", account.profile.resolvedName())
        assertEquals(5, account.profile.minimumArtists)
        assertTrue(account.memberProfiles.isEmpty())
    }

    @Test
    fun trackWithoutHasAudioIsPlayableAndFallsBackToId() {
        // duration arrives as the string "180" and has_audio is absent, yet the test expects an
        // integer 180 and a playable track.
        val track = decode(TrackDto::class.java, """{"id":"42","title":"Song","duration":"180"}""")
        assertTrue(track.hasAudio)
        assertEquals("42", track.resolvedId())
        assertEquals(180, track.duration)
    }

    @Test
    fun restrictionRulesReadStatusAndMessage() {
        assertEquals(AccountRestriction.Blocked, UserInfo(status = " BLOCKED ").restrictionKind())
        assertEquals(AccountRestriction.Expired, UserInfo(message = "Conta expirada").restrictionKind())
        // When status and message disagree, Blocked wins: a status of expired with the message
        // bloqueada still counts as Blocked.
        assertEquals(AccountRestriction.Blocked, UserInfo(status = "expired", message = "bloqueada").restrictionKind())
        assertTrue(UserInfo(message = "Conta expirada").isAccessRestricted)
        assertFalse(UserInfo(status = "active").isAccessRestricted)
        assertTrue(UserInfo(message = "Limite de conexões atingido").isMaxConnections)
        // A blank name falls back to the username.
        assertEquals("ana", UserInfo(username = "ana", name = " ").resolvedName())
    }

    @Test
    fun memberProfilesBorrowTheAccountAvatarOnlyWhenDefaultOrAlone() {
        // Only the first member is default, the second has no avatar and is not default, and the
        // third has its own avatar_url. The account's own avatar uses the camelCase key avatarUrl.
        val account = decode(
            AccountResponse::class.java,
            """{"profile":{"avatarUrl":"http://img/a.png"},"member_profiles":[
               {"id":1,"name":"Ana","is_default":true},{"id":2,"name":"Bia"},{"id":3,"avatar_url":"http://img/c.png"}]}""",
        )
        val picked = account.memberProfilesForPicker()
        // The default member borrows the account avatar, the non-default member without one gets
        // an empty string, and the member with its own URL keeps it.
        assertEquals("http://img/a.png", picked[0].resolvedAvatarUrl())
        assertEquals("", picked[1].resolvedAvatarUrl())
        assertEquals("http://img/c.png", picked[2].resolvedAvatarUrl())
    }
}
