/*
 * Holds the fixed list of eight avatars, four female and four male, and maps a stored avatar id to
 * its drawable.
 */
package app.avatar

import site.selmetec.music.R

object AvatarOptions {
    val avatars = listOf(
        AvatarOption(id = "1f", gender = Gender.Female, resId = R.drawable.avatar_1f),
        AvatarOption(id = "2f", gender = Gender.Female, resId = R.drawable.avatar_2f),
        AvatarOption(id = "3f", gender = Gender.Female, resId = R.drawable.avatar_3f),
        AvatarOption(id = "4f", gender = Gender.Female, resId = R.drawable.avatar_4f),
        AvatarOption(id = "1m", gender = Gender.Male, resId = R.drawable.avatar_1m),
        AvatarOption(id = "2m", gender = Gender.Male, resId = R.drawable.avatar_2m),
        AvatarOption(id = "3m", gender = Gender.Male, resId = R.drawable.avatar_3m),
        AvatarOption(id = "4m", gender = Gender.Male, resId = R.drawable.avatar_4m),
    )

    fun resIdFor(id: String?): Int? {
        // Trims and lowercases the id first, so " 2M " becomes "2m" and matches avatar_2m; a null
        // id returns null without searching.
        val key = id?.trim()?.lowercase() ?: return null
        // An id that matches no entry also yields null.
        return avatars.firstOrNull { it.id == key }?.resId
    }
}
