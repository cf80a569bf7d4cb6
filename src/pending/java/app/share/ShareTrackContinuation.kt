package app.share

import android.content.Context
import site.selmetec.music.data.model.TrackDto

/**
 * Delegates directly; shareTrackSaveContinuation makes the identical renderStoryImage call.
 */
suspend fun shareTrackContinuation(context: Context, track: TrackDto, serverUrl: String) =
    ShareRenderer.renderStoryImage(context, track, serverUrl)
