package app.share

import android.content.Context
import site.selmetec.music.data.model.TrackDto

/**
 * Identical to shareTrackContinuation; both render the same story image.
 */
suspend fun shareTrackSaveContinuation(context: Context, track: TrackDto, serverUrl: String) =
    ShareRenderer.renderStoryImage(context, track, serverUrl)
