/*
 * Looks up the share URL for the token and returns it untyped.
 */
package app.playback

import repository.MusicRepository

private suspend fun shareUrlLookupJob(token: String, repository: MusicRepository): Any? =
    repository.lookupShareUrl(token)
