/*
 * Runs the library's playlist and download actions directly, without the UI, over Compose mutable
 * states that hold the screen's state. The tests check those states and the messages after each
 * action. Every action gets failingReload, which throws. This shows what an action leaves when the
 * server refuses, and what it leaves when the server call succeeds but the reload after it fails.
 * All actions in a test send their messages to one list, so assertions read either the whole list
 * or its last entry.
 */
package app.playlist.action

import androidx.compose.runtime.mutableStateOf
import app.cache.OfflineTrackEntry
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

/** The library's playlist and download actions when the server fails them or the reload after them fails. */
@RunWith(RobolectricTestRunner::class)
class PlaylistActionsTest {
    /**
     * The existing playlist p1 that each test starts from.
     */
    private val old = PlaylistDto(playlistId = "p1", playlistName = "Antiga")
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in each test.
     */
    private val messages = mutableListOf<String>()
    /**
     * Typed Nothing because it can only throw.
     */
    private val failingReload: suspend () -> Nothing = { error("offline") }

    @Test
    fun aCreatedPlaylistShowsFirstWhenTheReloadFailsAndAFailedCreateKeepsTheForm() = runBlocking {
        val playlists = mutableStateOf(listOf(old))
        val name = mutableStateOf("Nova")
        val creating = mutableStateOf(true)
        val busy = mutableStateOf(true)
        // Builds a creator around the given API call, with the arguments in positional order. Only
        // playlists, creating, name and busy are checked; the unnamed states are new on each call.
        fun creator(api: suspend (String, String, Boolean, String) -> PlaylistDto) = PlaylistCreator(
            api, "Nova", mutableStateOf(""), mutableStateOf(true), mutableStateOf(""), failingReload, { messages += it },
            playlists, creating, name, mutableStateOf(""), busy,
        )
        // An API call that throws; its message is what the user sees.
        creator { _, _, _, _ -> error("Nome já usado") }.create()
        assertEquals(listOf("Nome já usado"), messages)
        // After the failure, the form stays open with its name, and busy is cleared so the user
        // can try again.
        assertEquals(listOf(true, false, "Nova"), listOf(creating.value, busy.value, name.value))

        // The API returns playlist p2 with the name it was given.
        creator { n, _, _, _ -> PlaylistDto(playlistId = "p2", playlistName = n) }.create()
        // The reload throws, yet the new playlist is put first locally: p2 before p1.
        assertEquals(listOf("p2", "p1"), playlists.value.map { it.resolvedId() })
        // The form closes and the name field is emptied.
        assertEquals(listOf(false, ""), listOf(creating.value, name.value))
        assertEquals("Playlist \"Nova\" criada", messages.last())
    }

    @Test
    fun aRefusedDeleteKeepsThePlaylistAndAFailedReloadDropsItLocally() = runBlocking {
        val open = mutableStateOf<PlaylistDto?>(old)
        val playlists = mutableStateOf(listOf(old, PlaylistDto(playlistId = "p2")))
        val selected = mutableStateOf<PlaylistDto?>(old)
        // The action is invoked with the runBlocking scope; { false } is the server refusing the
        // delete.
        DeletePlaylistCoroutine(old, failingReload, { messages += it }, { false }, open, playlists, selected)(this)
        assertEquals(listOf("Não foi possível excluir"), messages)
        assertEquals(2, playlists.value.size)

        // The same action with the server accepting; the reload still fails.
        DeletePlaylistCoroutine(old, failingReload, { messages += it }, { true }, open, playlists, selected)(this)
        assertEquals(listOf("p2"), playlists.value.map { it.resolvedId() })
        // p1 was both the open and the selected playlist, so both are cleared.
        assertEquals(listOf(null, null), listOf(open.value, selected.value))
        assertEquals("Playlist excluída", messages.last())
    }

    @Test
    fun aTrackStaysWhenTheServerRefusesAndADownloadGoesLocallyWhenTheReloadFails() = runBlocking {
        val track = TrackDto(trackId = "t1")
        val tracks = mutableStateOf(listOf(track))
        // The server refuses the removal, so the track stays in the list.
        RemoveTrackFromPlaylist({ messages += it }, { _, _ -> false }, old, track, tracks)()
        assertEquals(listOf("Não foi possível remover"), messages)
        assertEquals(1, tracks.value.size)

        val entry = OfflineTrackEntry(trackId = "t1")
        val downloads = mutableStateOf(listOf(entry, OfflineTrackEntry(trackId = "t2")))
        // The first argument does nothing here. With the reload failing, entry t1 is removed from
        // the local list, leaving t2.
        RemoveDownloadCoroutine({}, entry, failingReload, { messages += it }, downloads)(this)
        assertEquals(listOf("t2"), downloads.value.map { it.trackId })
    }
}
