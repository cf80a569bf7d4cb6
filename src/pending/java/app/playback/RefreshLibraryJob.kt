/*
 * Triggers the repository's library refresh and returns its result untyped.
 */
package app.playback

import repository.MusicRepository

private suspend fun refreshLibraryJob(repository: MusicRepository): Any? =
    repository.refreshLibrary()
