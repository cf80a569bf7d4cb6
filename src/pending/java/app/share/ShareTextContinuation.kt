package app.share

import android.content.Context

/**
 * Passes every argument through, in the same order, to renderPlaylistImage.
 */
suspend fun shareTextContinuation(
    context: Context,
    title: String,
    subtitle: String,
    imageUrl: String,
    appName: String,
    count: Int,
) = ShareRenderer.renderPlaylistImage(context, title, subtitle, imageUrl, appName, count)
