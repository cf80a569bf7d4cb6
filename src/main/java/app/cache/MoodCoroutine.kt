/*
 * Returns the mood profile, reusing moodResponse through freshValue unless forceRefresh is true.
 */
package app.cache

import site.selmetec.music.data.model.ProfileDto

suspend fun MusicRepository.moodCoroutine(forceRefresh: Boolean): ProfileDto {
    if (!forceRefresh) freshValue<ProfileDto>(moodResponse, 180000L)?.let { return it }
    val (userId, token) = session.credentials()
    // A failed fetch throws and leaves moodResponse unchanged.
    return apiProvider().getMood(userId, token).also { moodResponse = it.timed() }
}
