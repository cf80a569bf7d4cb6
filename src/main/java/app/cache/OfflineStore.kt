/*
 * Stores downloaded audio as .mp3 files in the app's offline directory and lists them as JSON in a
 * Preferences DataStore under offline_index. download writes to a .part file, checks its size,
 * moves it into place, then rewrites the index. readIndex hides entries whose file is gone, and
 * deleteTrack removes the file and rewrites the list. fileFor maps each track id to its file for
 * all of these.
 */
package app.cache

import android.content.Context
import android.net.Uri
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import site.selmetec.music.data.model.TrackDto
import java.io.File
import java.util.regex.Pattern

class OfflineStore(
    context: Context,
    private val http: OkHttpClient
) {
    private val context = context.applicationContext

    @JvmField val json =
        Json { ignoreUnknownKeys = true
        }
    @JvmField val indexKey = stringPreferencesKey("offline_index")
    private val directory: File = File(this.context.filesDir, "offline").apply { mkdirs() }

    /**
     * The lock is shared by every OfflineStore instance, so two concurrent downloads cannot both
     * read one index and each write back a list missing the other's entry.
     */
    private companion object {
        val indexLock = Mutex()
    }

    /**
     * Every failure, including the require checks below, comes back as a failed Result rather than
     * a thrown exception.
     */
    suspend fun download(track: TrackDto, streamUrl: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching<Unit> {
                val trackId = track.resolvedId()
                require(trackId.isNotBlank()) { "Faixa sem id" }
                // A blank streamUrl argument falls back to the track's own URL.
                val url = streamUrl.ifBlank { track.streamUrl }
                require(url.isNotBlank()) { "Sem URL de áudio" }
                require(url.startsWith("http://") || url.startsWith("https://")) {
                    "URL de áudio inválida para download"
                }
                val targetFile = fileFor(trackId)
                // Baixa primeiro para um arquivo temporário e só depois substitui o definitivo
                val tempFile = File(directory, targetFile.name + ".part")
                val request = Request.Builder().url(url).get().build()
                http.newCall(request).execute().use { response ->
                    check(response.isSuccessful) { "Download falhou (${response.code})" }
                    val body = response.body ?: error("Resposta vazia")
                    // A partial temp file is removed when writing fails, and the error is rethrown
                    // into the Result.
                    try {
                        tempFile.outputStream().use { out ->
                            body.byteStream().copyTo(out)
                        }
                    } catch (e: Exception) {
                        tempFile.delete()
                        throw e
                    }
                }
                // Anything under 1024 bytes is treated as invalid and discarded.
                if (tempFile.length() < 1024) {
                    tempFile.delete()
                    error("Arquivo inválido")
                }
                if (targetFile.exists()) targetFile.delete()
                // If the rename fails, the bytes are copied instead; the target was already
                // deleted above, so the copy finds no existing file.
                if (!tempFile.renameTo(targetFile)) {
                    tempFile.copyTo(targetFile)
                    tempFile.delete()
                }
                val entry =
                    OfflineTrackEntry(
                        trackId = trackId,
                        title = track.title,
                        artist = track.artist,
                        cover = track.cover,
                        duration = track.duration,
                        fileName = targetFile.name,
                        savedAt = System.currentTimeMillis()
                    )
                indexLock.withLock {
                    val updated =
                        withContext(Dispatchers.IO) { readIndex() }
                            .filterNot { it.trackId == trackId }
                            .toMutableList()
                    // Any old entry for this id was filtered out above, so a re-download moves the
                    // track to the front without duplicating it.
                    updated.add(0, entry)
                    context.offlineStore.edit(SerializeTracksEdit(this@OfflineStore, ArrayList(updated), null) as suspend (MutablePreferences) -> Unit)
                }
            }
        }

    suspend fun readIndex(): List<OfflineTrackEntry> {
        val raw = context.offlineStore.data.first()[indexKey].orEmpty()
        if (raw.isBlank()) return emptyList()
        return runCatching {
                json.decodeFromString<List<OfflineTrackEntry>>(raw)
            }
            .getOrDefault(emptyList())
            .filter { entry -> fileFor(entry.trackId).exists() }
    }

    suspend fun deleteTrack(trackId: String) {
        fileFor(trackId).delete()
        val updated =
            withContext(Dispatchers.IO) {
                    readIndex()
                }
                .filterNot { it.trackId == trackId }
        context.offlineStore.edit(SerializeTracksEdit(this, ArrayList(updated), null) as suspend (MutablePreferences) -> Unit)
    }

    fun fileFor(trackId: String): File {
        // Every character other than letters, digits, dot, underscore and hyphen becomes an
        // underscore, so "ab/c:1" maps to ab_c_1.mp3.
        val safe = Pattern.compile("[^a-zA-Z0-9._-]").matcher(trackId).replaceAll("_")
        return File(directory, "$safe.mp3")
    }

    fun playableUri(trackId: String): Uri? {
        val file = fileFor(trackId)
        // The file must exist and be larger than 1024 bytes, otherwise the result is null.
        return if (file.exists() && file.length() > 1024) Uri.fromFile(file) else null
    }
}
