/*
 * Returns the repository's share-link fetch result for the token as Any?.
 */
package app.playback

import repository.MusicRepository

private suspend fun fetchShareLinkJob(token: String, repository: MusicRepository): Any? =
    repository.fetchShareLink(token)
