/*
 * Creates a playlist from the caller's form state and then adds one track to it, reporting the
 * outcome through onMessage. dialogVisible is cleared only when both steps succeed.
 */
package app.lyrics.ui

import app.cache.MusicRepository
import app.cache.addTrackToPlaylist
import app.cache.createPlaylist
import androidx.compose.runtime.MutableState
import site.selmetec.music.data.model.TrackDto

object CreatePlaylistAndAddTrack {

        suspend fun createPlaylistAndAddTrack(
            playlistRepository: MusicRepository,
            playlistName: String,
            track: TrackDto,
            coverState: MutableState<String>,
            descriptionState: MutableState<String>,
            publicState: MutableState<Boolean>,
            onMessage: (String) -> Unit,
            dialogVisible: MutableState<Boolean>,
        ) {
            // Both repository calls share one runCatching. If creation succeeds but adding the
            // track throws, the playlist stays created and only the failure message is sent.
            val result = runCatching {
                val inputCover = coverState.value

                // A blank input falls back to the track's cover
                val createdPlaylist = playlistRepository.createPlaylist(
                    playlistName,
                    descriptionState.value.trim(),
                    inputCover.ifBlank { track.cover },
                    publicState.value,
                )

                playlistRepository.addTrackToPlaylist(
                    createdPlaylist.resolvedId(),
                    track.resolvedId(),
                )

                createdPlaylist
            }

            // On failure the dialog stays open and the error's message is shown, with a fixed text
            // used when that message is null.
            result
                .onSuccess { created ->
                    dialogVisible.value = false
                    onMessage("Salva em \"${created.resolvedName()}\"")
                }
                .onFailure { error ->
                    onMessage(error.message ?: "Erro ao criar playlist")
                }
        }
    }
