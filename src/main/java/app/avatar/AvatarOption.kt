/*
 * Pairs an avatar identifier and gender with its drawable resource.
 */
package app.avatar

data class AvatarOption(
    val id: String,
    val gender: Gender,
    val resId: Int,
)
