/*
 * Runs one sync on the source and returns its result untyped.
 */
package app.playback

import repository.SourceRepository

private suspend fun syncOnceJob(source: SourceRepository): Any? =
    source.sync()
