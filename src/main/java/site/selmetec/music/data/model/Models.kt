package site.selmetec.music.data.model

/**
 * Profils du sélecteur : un profil sans avatar reprend l'avatar du compte
 * s'il est marqué par défaut ou s'il est le seul profil du compte.
 */
fun AccountResponse.memberProfilesForPicker(): List<MemberProfileDto> {
    val mainId = profile.resolvedAvatarId()
    val mainUrl = profile.resolvedAvatarUrl()
    // With neither an avatar id nor a URL on the account there is nothing to lend, so the list is
    // returned unchanged.
    if (mainId.isBlank() && mainUrl.isBlank()) return memberProfiles
    return memberProfiles.map { profile ->
        if (profile.resolvedAvatarId().isBlank() && profile.resolvedAvatarUrl().isBlank() &&
            (profile.isDefault || memberProfiles.size == 1)
        ) {
            // The original fields take the account avatar too, so both pairs match.
            profile.copy(
                avatarId = mainId,
                avatarUrl = mainUrl,
                avatarIdAlt = mainId,
                avatarUrlAlt = mainUrl,
            )
        } else {
            profile
        }
    }
}
