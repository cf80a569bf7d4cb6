/*
 * Encodes the moods and ready playlists as one JSON snapshot, tagged with the normalized username
 * and the current time in milliseconds, and passes the string to the store's edit.
 */
package app.cache

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.MutablePreferences
import site.selmetec.music.data.model.MoodChip
import site.selmetec.music.data.model.PlaylistDto

suspend fun ExploreCacheStore.write(username: String, moods: List<MoodChip>, readyPlaylists: List<PlaylistDto>) {
    val cleanUsername = username.trim().lowercase()
    // A blank username or empty content is skipped and leaves any earlier snapshot in place; load
    // would reject either case anyway.
    if (cleanUsername.isEmpty()) {
        return
    }

    if (moods.isEmpty() && readyPlaylists.isEmpty()) {
        return
    }

    val snapshot = ExploreCacheSnapshot(
        username = cleanUsername,
        moods = moods,
        readyPlaylists = readyPlaylists,
        savedAt = System.currentTimeMillis()
    )
    val encoded = json.encodeToString(snapshot)

    context.exploreCacheStore.edit(SaveSettingValue(this, encoded, null) as suspend (MutablePreferences) -> Unit)
}
