package site.selmetec.music.data.model

/** Why an account may not play: [UserInfo.restrictionKind] picks one. */
enum class AccountRestriction { Blocked, Expired }
