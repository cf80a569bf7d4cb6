/*
 * Builds the library tab as a single LazyColumn, with dialogs that appear over it, all driven by
 * remembered MutableState in the LibraryScreen body. A first LaunchedEffect loads playlists,
 * downloads and followed artists one after another. Each failure is shown as a message and
 * replaced by an empty list, and only then is the loading flag lifted. A second effect, keyed on
 * the open playlist, fetches that playlist's tracks, and while a playlist is open the column shows
 * its tracks in place of the tabs. The options menu, rename dialog, edit dialog and create form
 * each appear while their state holds a value. Their action objects receive those same state
 * holders, so they can update the lists, the open playlist and the flags themselves.
 */
package app.playback

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.cache.OfflineTrackEntry
import app.compose.AppColors
import app.compose.host
import app.lyrics.ui.PlaylistEditDialog
import app.lyrics.ui.PlaylistEditor
import app.lyrics.ui.buildPlaylistCoverUrl
import app.playlist.action.CreatePlaylistAction
import app.playlist.action.DeletePlaylistCoroutine
import app.playlist.action.PlaylistRenamer
import app.playlist.action.PlaylistTracksLoader
import app.playlist.action.PlaylistVisibilityToggler
import app.playlist.action.RemoveDownloadCoroutine
import app.playlist.action.RemoveTrackFromPlaylist
import app.playlist.action.SelectPlaylistAction
import app.ui.components.CoverImage
import app.ui.compose.ArtistRow
import app.ui.compose.FilterChipRow
import app.ui.compose.HomeTopBar
import app.ui.compose.TrackRow
import app.ui.interaction.softClickable
import kotlinx.coroutines.launch
import site.selmetec.music.R
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

/**
 * These labels are also the strings matched by the when over the tab contents. "Playlists" and
 * "Downloads" must match exactly, and any other value falls through to the artists branch.
 */
private val libraryTabs = listOf("Playlists", "Downloads", "Artistas")

/**
 * The library tab ("Você"), called by LibraryRoute in compiled form (the composer and its masks
 * last): the bar with the avatar (to the account), the search and "+" (the "Nova playlist" form,
 * PlaylistEditor: cover, name, description, privacy), then "Sua biblioteca" in three tabs.
 * "Playlists": the user's, the liked tracks ("liked") among them; a tap opens a playlist's tracks
 * here, and the options of one the user owns rename it, edit it (PlaylistEditDialog: name,
 * description, visibility and cover, kept on the server), make it public or private, share it or
 * delete it. "Downloads": the offline store's tracks, played from
 * their files, each removable. "Artistas": the artists followed, each opening its route.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun LibraryScreen(
    padding: PaddingValues,
    userName: String,
    openSearch: () -> Any?,
    loadArtists: suspend () -> List<ArtistDto>,
    loadTracks: suspend (String) -> List<TrackDto>,
    loadPlaylists: suspend () -> Any?,
    createPlaylist: suspend (String, String, Boolean, String) -> Any?,
    renamePlaylist: suspend (String, String) -> Any?,
    changeVisibility: suspend (String, String, Boolean) -> Any?,
    editPlaylist: suspend (String, String, String, Boolean, String) -> Any?,
    sharePlaylist: (PlaylistDto) -> Unit,
    deletePlaylist: suspend (String) -> Boolean,
    removeTrack: suspend (String, String) -> Any?,
    loadLiked: suspend () -> List<TrackDto>,
    loadDownloads: suspend () -> List<OfflineTrackEntry>,
    removeDownload: suspend (String) -> Unit,
    downloadedTrack: (OfflineTrackEntry) -> TrackDto,
    play: (Any, List<Any>) -> Unit,
    openArtist: (Any) -> Unit,
    openAlbum: (Any) -> Unit,
    avatarPreset: String,
    avatarUrl: String?,
    openAccount: () -> Any?,
    showMessage: (String) -> Unit,
    composer: Composer,
    changed: Int,
    changed1: Int,
    defaults: Int,
) = composer.host(1530213706) {
    // The coroutines launched by the rows and dialogs live in this scope and are cancelled when
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    // loadPlaylists returns Any?, so the result is cast here. A result that is not a List throws
    // at the cast, and that exception lands in whichever runCatching surrounds the caller.
    val reloadPlaylists = suspend { loadPlaylists() as List<PlaylistDto> }
    val tab = remember { mutableStateOf(libraryTabs[0]) }
    // This stays true until the first effect has finished all three loads.
    val loading = remember { mutableStateOf(true) }
    val playlists = remember { mutableStateOf(emptyList<PlaylistDto>()) }
    val downloads = remember { mutableStateOf(emptyList<OfflineTrackEntry>()) }
    val artists = remember { mutableStateOf(emptyList<ArtistDto>()) }
    // When set, this replaces the tabs with that playlist's tracks. It is also the key of the
    // track-loading effect.
    val open = remember { mutableStateOf<PlaylistDto?>(null) }
    val openLoading = remember { mutableStateOf(false) }
    val openTracks = remember { mutableStateOf(emptyList<TrackDto>()) }
    // This is the playlist whose options menu is showing. The menu is drawn only while it is
    // non-null.
    val selected = remember { mutableStateOf<PlaylistDto?>(null) }
    // This is stored as Any? and cast back to PlaylistDto? where the rename dialog is drawn.
    val renaming = remember { mutableStateOf<Any?>(null) }
    val editing = remember { mutableStateOf<PlaylistDto?>(null) }
    val creating = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    // nameField, description, isPublic and cover are shared by the create form, the rename dialog
    // and the edit dialog. Each entry point therefore resets or seeds them before opening.
    val nameField = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val isPublic = remember { mutableStateOf(false) }
    val cover = remember { mutableStateOf("") }
    // A value of -1 means no swatch is chosen, and getOrElse then yields an empty cover string.
    val coverIndex = remember { mutableStateOf(-1) }

    // The Unit key makes this run once per composition of the screen. The loads run one after
    // another, so a slow playlist load also delays downloads and artists. A failure without a
    // message shows the fixed text instead.
    LaunchedEffect(Unit) {
        playlists.value = runCatching { reloadPlaylists() }.onFailure { showMessage(it.message ?: "Não foi possível carregar as playlists") }.getOrDefault(emptyList())
        downloads.value = runCatching { loadDownloads() }.onFailure { showMessage(it.message ?: "Não foi possível carregar os downloads") }.getOrDefault(emptyList())
        artists.value = runCatching { loadArtists() }.onFailure { showMessage(it.message ?: "Não foi possível carregar os artistas") }.getOrDefault(emptyList())
        // This is lifted only after all three loads, including ones that failed and fell back to
        // empty lists.
        loading.value = false
    }
    // The effect restarts on every change of open, including a change to null, and the previous
    // run is cancelled.
    LaunchedEffect(open.value) {
        // The id "liked" goes to loadLiked, and every other id goes to loadTracks.
        val fetch: suspend (String) -> List<TrackDto> = { id -> if (id == "liked") loadLiked() else loadTracks(id) }
        PlaylistTracksLoader(fetch, open, openLoading, openTracks).load()
    }

    LazyColumn(Modifier.fillMaxSize(), contentPadding = padding) {
        // The top bar is always the first item, even while a playlist is open.
        item(key = "top") {
            HomeTopBar(userName, "Sua biblioteca", { openSearch() }, {
                // The "+" button clears every shared field, so text left over from an earlier
                // rename or edit does not prefill the new playlist.
                nameField.value = ""; description.value = ""; isPublic.value = false; cover.value = ""
                coverIndex.value = -1; creating.value = true
            }, Modifier, avatarPreset, avatarUrl, { openAccount() })
        }
        // return@LazyColumn ends the list builder here, so an open playlist shows only the bar,
        // its header and its tracks.
        val playlist = open.value
        if (playlist != null) {
            openPlaylist(playlist, openLoading.value, openTracks, { open.value = null }, play, showMessage, removeTrack)
            return@LazyColumn
        }
        item(key = "tabs") {
            FilterChipRow(libraryTabs, tab.value, Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) { tab.value = it }
        }
        // While the first loads run, only the chips and this notice are shown.
        if (loading.value) {
            item(key = "loading") { Notice("Carregando…") }
            return@LazyColumn
        }
        when (tab.value) {
            "Playlists" -> if (playlists.value.isEmpty()) item(key = "empty") { Notice("Nenhuma playlist ainda. Crie uma no +.") } else
                items(playlists.value.size, key = { "p-" + playlists.value[it].resolvedId() }) { index ->
                    val item = playlists.value[index]
                    // The options button is offered only for playlists that are owned and not
                    // system playlists. The others pass null, so PlaylistRow draws no button for
                    // them.
                    PlaylistRow(item, { open.value = item }, if (item.owned && !item.isSystem) SelectPlaylistAction(item, selected, 1) else null)
                }
            "Downloads" -> if (downloads.value.isEmpty()) item(key = "empty") { Notice("Nenhuma música baixada") } else {
                // The queue is built from every download and handed to play whole, so playback can
                // go on through the list. For example, tapping the third of five passes queue[2]
                // together with all five tracks.
                val queue = downloads.value.map(downloadedTrack)
                // The prefixes "p-", "d-" and "a-" keep these keys apart from each other and from
                // the fixed "top", "tabs", "loading" and "empty" keys.
                items(downloads.value.size, key = { "d-" + downloads.value[it].trackId }) { index ->
                    val entry = downloads.value[index]
                    TrackRow(queue[index], { play(queue[index], queue) }, Modifier, trailing = {
                        RowAction(R.drawable.astra_icon_close, "Remover download") {
                            // The coroutine object is invoked with the launch's own
                            // CoroutineScope. It gets the downloads state and loadDownloads so it
                            // can update the list.
                            scope.launch { RemoveDownloadCoroutine(removeDownload, entry, loadDownloads, showMessage, downloads)(this) }
                        }
                    })
                }
            }
            else -> if (artists.value.isEmpty()) item(key = "empty") { Notice("Você ainda não segue artistas") } else
                items(artists.value.size, key = { "a-" + artists.value[it].resolvedId() }) { index ->
                    val artist = artists.value[index]
                    ArtistRow(artist, { openArtist(artist) }, Modifier)
                }
        }
    }

    // Rename, Edit and Share clear selected themselves. Toggle and Delete pass selected to their
    // action objects.
    selected.value?.let { playlist ->
        val visibility = changeVisibility as suspend (String, String, Boolean) -> PlaylistDto
        // The list is rebuilt on every composition, so the visibility label follows the playlist's
        // current isPublic.
        PlaylistMenu(playlist, { selected.value = null }, listOf(
            "Renomear" to { nameField.value = playlist.resolvedName(); renaming.value = playlist; selected.value = null },
            "Editar" to {
                // The shared fields are seeded from the playlist, so the edit dialog opens with
                // its saved values.
                nameField.value = playlist.resolvedName(); description.value = playlist.description
                isPublic.value = playlist.isPublic; cover.value = playlist.cover
                editing.value = playlist; selected.value = null
            },
            (if (playlist.isPublic) "Tornar privada" else "Tornar pública") to {
                // The toggler gets open, playlists and selected so it can update the open
                // playlist, the list and the menu after the request.
                scope.launch { PlaylistVisibilityToggler(visibility, playlist, showMessage, open, playlists, selected).toggle() }
            },
            "Compartilhar" to { selected.value = null; sharePlaylist(playlist) },
            "Excluir" to { scope.launch { DeletePlaylistCoroutine(playlist, reloadPlaylists, showMessage, deletePlaylist, open, playlists, selected)(this) } },
        ))
    }
    (renaming.value as PlaylistDto?)?.let { playlist ->
        val rename = renamePlaylist as suspend (String, String) -> PlaylistDto
        // NameDialog keeps "Salvar" disabled while the name is blank.
        NameDialog("Renomear playlist", nameField, "Salvar", { renaming.value = null }) {
            // busy is set at once, before the launch. The renamer gets busy and renaming so it can
            // clear them.
            busy.value = true
            // The name is trimmed once, at confirm time. For example, "  Rock " is sent as "Rock".
            val renamer = PlaylistRenamer(rename, playlist, nameField.value.trim(), reloadPlaylists, showMessage, open, playlists, creating, renaming, busy)
            scope.launch { renamer.rename() }
        }
    }
    // The edit dialog is shown while editing holds a playlist.
    editing.value?.let { playlist ->
        PlaylistEditDialog(
            nameField.value, { nameField.value = it }, { editing.value = null }, {
                // busy is set synchronously, so the dialog shows busy before the request goes out.
                busy.value = true
                scope.launch {
                    val edit = editPlaylist as suspend (String, String, String, Boolean, String) -> PlaylistDto
                    // On success the list is reloaded from the server. If that reload fails, the
                    // saved playlist replaces the entry with the same id in the current list.
                    runCatching { edit(playlist.resolvedId(), nameField.value, description.value, isPublic.value, cover.value) }
                        .onSuccess { saved ->
                            playlists.value = runCatching { reloadPlaylists() }
                                .getOrElse { playlists.value.map { if (it.resolvedId() == saved.resolvedId()) saved else it } }
                            // An open playlist with the same id is replaced, so its header shows
                            // the new name.
                            if (open.value?.resolvedId() == saved.resolvedId()) open.value = saved
                            // The dialog closes only on success. On failure the fields stay in
                            // place so the user can save again.
                            editing.value = null
                            showMessage("Playlist atualizada")
                        }
                        .onFailure { showMessage(it.message ?: "Não foi possível salvar") }
                    // busy is cleared after both success and failure.
                    busy.value = false
                }
            },
            "Salvar", busy.value, cover.value, { cover.value = it }, description.value, { description.value = it },
            isPublic.value, { isPublic.value = it },
        )
    }
    if (creating.value) {
        val create = createPlaylist as suspend (String, String, Boolean, String) -> PlaylistDto
        // The cover swatches carry the typed name, so the chosen one is built again at the submit.
        val covers = (0..5).map { buildPlaylistCoverUrl("https://covers.example", it, nameField.value) }
        // Turning off the platform default width lets the editor size itself instead of taking the
        // standard dialog width.
        Dialog(onDismissRequest = { creating.value = false }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            PlaylistEditor(
                true, covers, nameField.value, { nameField.value = it }, description.value, { description.value = it },
                { isPublic.value = it }, isPublic.value, covers.getOrElse(coverIndex.value) { "" }, coverIndex.value,
                { coverIndex.value = it }, { creating.value = false }, busy.value, {
                    // The cover is resolved from the index at submit time. For example, index 2
                    // gives the third swatch, and -1 gives an empty string.
                    cover.value = covers.getOrElse(coverIndex.value) { "" }
                    // The action is built and invoked at once. It receives the scope and state
                    // holders, so it launches the request and updates the fields itself.
                    CreatePlaylistAction(scope, nameField, busy, create, description, isPublic, cover, reloadPlaylists, showMessage, playlists, creating, tab)()
                }, "Criar",
            )
        }
    }
}

/** An open playlist: its name with the way back, then its tracks; one the user owns lets each go. */
private fun LazyListScope.openPlaylist(
    playlist: PlaylistDto,
    loading: Boolean,
    tracks: MutableState<List<TrackDto>>,
    close: () -> Unit,
    play: (Any, List<Any>) -> Unit,
    showMessage: (String) -> Unit,
    removeTrack: suspend (String, String) -> Any?,
) {
    // This header item replaces the tab chips while a playlist is open.
    item(key = "open") {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            RowAction(R.drawable.astra_icon_chevron_left, "Voltar", close)
            Column(Modifier.weight(1f)) {
                Text(playlist.resolvedName(), style = AppColors.sectionTitleStyle, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The count comes from the loaded tracks, not from songCount. Only exactly 1 takes
                // the singular, so 0 reads "0 músicas".
                Text("${tracks.value.size} ${if (tracks.value.size == 1) "música" else "músicas"}", color = AppColors.textSecondary)
            }
        }
    }
    when {
        // Loading is checked first, so a fetch still in progress shows "Carregando…" and not the
        // empty notice.
        loading -> item(key = "loading") { Notice("Carregando…") }
        tracks.value.isEmpty() -> item(key = "empty") { Notice("Nenhuma música nesta playlist") }
        else -> items(tracks.value.size, key = { "t-$it" }) { index ->
            val track = tracks.value[index]
            // The scope belongs to this row's item, so its coroutines end when the item leaves
            // composition.
            val scope = rememberCoroutineScope()
            // removeTrack's result is cast to Boolean for RemoveTrackFromPlaylist.
            val remove = removeTrack as suspend (String, String) -> Boolean
            // The remove button follows the same rule as the playlist options: it is offered only
            // for owned playlists that are not system playlists.
            TrackRow(track, { play(track, tracks.value) }, Modifier, trailing = if (!playlist.owned || playlist.isSystem) null else ({
                RowAction(R.drawable.astra_icon_close, "Remover da playlist") {
                    // The action gets the tracks state so it can change the shown list after the
                    // removal.
                    scope.launch { RemoveTrackFromPlaylist(showMessage, remove, playlist, track, tracks)() }
                }
            }))
        }
    }
}

/**
 * A tap on the row opens the playlist. The options button, when there is one, is a separate
 * target.
 */
@Composable
private fun PlaylistRow(playlist: PlaylistDto, onOpen: () -> Unit, onOptions: (() -> Unit)?) {
    Row(Modifier.fillMaxWidth().softClickable(onClick = onOpen).padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        CoverImage(playlist.cover, 52.dp, 6.dp)
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(playlist.resolvedName(), color = AppColors.textPrimary, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // For example, a public playlist with songCount 1 reads "1 música · Pública".
            Text("${playlist.songCount} ${if (playlist.songCount == 1) "música" else "músicas"}" + if (playlist.isPublic) " · Pública" else "", color = AppColors.textSecondary)
        }
        // The content description carries the playlist name, so screen readers can tell the
        // buttons apart.
        if (onOptions != null) RowAction(R.drawable.astra_icon_more, "Opções de ${playlist.resolvedName()}", onOptions)
    }
}

/**
 * The touch target is 40dp and the icon inside it is 20dp.
 */
@Composable
private fun RowAction(icon: Int, label: String, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = Modifier.size(40.dp)) {
        Icon(painterResource(icon), contentDescription = label, modifier = Modifier.size(20.dp), tint = AppColors.textPrimary)
    }
}

/**
 * This is the one style for loading, empty and failure placeholders across the screen.
 */
@Composable
private fun Notice(text: String) {
    Text(text, Modifier.fillMaxWidth().padding(24.dp), color = AppColors.textSecondary)
}

/** A playlist's options, each closing the menu once it has run. */
@Composable
private fun PlaylistMenu(playlist: PlaylistDto, dismiss: () -> Unit, options: List<Pair<String, () -> Unit>>) {
    // "Fechar" and a tap outside both call dismiss. The option buttons call only their own action.
    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = { TextButton(onClick = dismiss) { Text("Fechar") } },
        title = { Text(playlist.resolvedName()) },
        text = {
            Column {
                // Options appear in the order of the list passed in.
                options.forEach { (label, action) -> TextButton(onClick = action) { Text(label) } }
            }
        },
        containerColor = AppColors.surface,
    )
}

/** The name form of a renamed playlist. */
@Composable
private fun NameDialog(title: String, name: MutableState<String>, confirm: String, dismiss: () -> Unit, onConfirm: () -> Unit) {
    // A name made only of spaces counts as blank, so "Salvar" stays disabled for it.
    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = { TextButton(onClick = onConfirm, enabled = name.value.isNotBlank()) { Text(confirm) } },
        dismissButton = { TextButton(onClick = dismiss) { Text("Cancelar") } },
        title = { Text(title) },
        text = {
            OutlinedTextField(name.value, { name.value = it }, label = { Text("Nome") }, singleLine = true)
        },
        containerColor = AppColors.surface,
    )
}
