/*
 * Builds the rows of one lazy list screen each time it is invoked with a list scope. A header row
 * always comes first. A non-null tracksState then switches to a playlist detail view that is
 * loading, empty or one row per track. A null tracksState shows the library tabs, where tabState's
 * string picks the collection to list. Each per-row section passes a count, two
 * ListItemSelector-style lambdas built on the same list and a composable row class. Empty
 * collections and loading flags get a fixed ShareTarget row instead.
 */
package app.playlist.action

import app.home.ui.HomeItemContent
import app.home.ui.HomeSectionLambda
import app.music.ui.LazyItemContent
import app.music.ui.ScreenBlocks
import app.ui.composables.MediaListContent
import app.ui.content.ItemKeyLookup
import app.ui.content.SearchResultsComposeLambda
import app.ui.detail.HeaderItemContent
import kotlinx.coroutines.CoroutineScope
import lambdas.ComposableBlock
import lazylist.LazyListScope
import app.cache.OfflineTrackEntry
import site.selmetec.music.data.model.ArtistDto
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto
import state.MutableValue

/**
 * Holds the screen's lists, state holders and callbacks; the holders are read only inside invoke,
 * so each invocation reflects their values at that moment.
 */
class LibraryContent(
    private val onBack: (OfflineTrackEntry) -> TrackDto,
    private val artists: List<ArtistDto>,
    private val albums: List<Any?>,
    private val genres: List<TrackDto>,
    private val title: String,
    private val header: () -> Unit,
    private val subtitle: String,
    private val subtitle2: String,
    private val headerAction: () -> Unit,
    private val tracksState: MutableValue<PlaylistDto?>,
    private val playlistsState: MutableValue<Any?>,
    private val artistsState: MutableValue<Any?>,
    private val albumsState: MutableValue<Any?>,
    private val genresState: MutableValue<Any?>,
    private val selectedTab: MutableValue<Any?>,
    private val searchState: MutableValue<Any?>,
    private val loadingState: MutableValue<Boolean>,
    private val downloadsState: MutableValue<List<TrackDto>>,
    private val scope: (TrackDto, List<TrackDto>) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val onTrackSelect: (String) -> Unit,
    private val onPlaylistAction: suspend (String, String) -> Boolean,
    private val genreChips: List<Any?>,
    private val tabState: MutableValue<String>,
    private val errorState: MutableValue<Any?>,
    private val emptyState: MutableValue<Boolean>,
    private val playlistsTabState: MutableValue<List<PlaylistDto>>,
    private val downloadsTabState: MutableValue<List<OfflineTrackEntry>>,
    private val onGenreClick: (Any?, Any?) -> Any?,
    private val onArtistClick: (Any?) -> Any?,
    private val onAlbumClick: (Any?) -> Any?,
    private val onPlaylistClick: (Any?) -> Any?,
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        // Inside invoke the local scope is the list scope, while the field with the same name is
        // the (TrackDto, List<TrackDto>) callback, so this.scope is needed wherever rows receive
        // that callback.
        val scope = p1

        // Header section
        val headerContent = HeaderItemContent(
            title,
            header,
            subtitle,
            subtitle2,
            headerAction,
            tracksState,
            playlistsState,
            artistsState,
            albumsState,
            genresState,
            selectedTab,
        )
        // The header row receives both the playlist holder and the tab holders, so it is emitted
        // in both views.
        scope.item(content = ComposableBlock(-754257860, headerContent, true))

        // tracksState decides the view: holding a PlaylistDto means a playlist is open, null means
        // the library tabs are shown.
        if (tracksState.value != null) {
            // Playlist detail view
            val selectedPlaylist = tracksState.value!!
            scope.item(
                content = ComposableBlock(
                    -544286569,
                    HomeSectionLambda(selectedPlaylist, tracksState, searchState, 2),
                    true,
                ),
            )

            // While loadingState is true, no track rows are emitted, whatever downloadsState
            // holds.
            if (loadingState.value) {
                scope.item(content = ShareTarget.playlistLoading)
            } else {
                val tracks = downloadsState.value
                if (tracks.isEmpty()) {
                    scope.item(content = ShareTarget.playlistEmpty)
                } else {
                    val playlistTracks = downloadsState.value
                    // Row keys come from kind 5, the track's resolved id, and kind 6 gives every
                    // row null; the row content also gets the selected playlist and the coroutine
                    // scope for its menu.
                    scope.items(
                        playlistTracks.size,
                        ListItemSelector(5, playlistTracks),
                        ListItemSelector(6, playlistTracks),
                        ComposableBlock(
                            -632812321,
                            PlaylistListSection(
                                playlistTracks,
                                this.scope,
                                downloadsState,
                                selectedPlaylist,
                                coroutineScope,
                                onTrackSelect,
                                onPlaylistAction,
                            ),
                            true,
                        ),
                    )
                }
            }
        } else {
            // Library tabs view
            scope.item(content = ComposableBlock(186460787, ScreenBlocks(genreChips, tabState, 8), true))
            scope.item(content = ComposableBlock(-1572994188, SearchResultsComposeLambda(errorState, 3), true))
            scope.item(content = ShareTarget.tabsFooter)

            // emptyState acts as the library's loading flag here: while it is true, only the
            // loading row follows the tab controls.
            if (emptyState.value) {
                scope.item(content = ShareTarget.libraryLoading)
            } else {
                // Tab names are matched exactly; any other string falls through to the last
                // branch, which lists genres.
                when (tabState.value) {
                    "Playlists" -> {
                        // The Playlists tab alone gets an extra row above its list, built from
                        // playlistsState and selectedTab.
                        scope.item(
                            content = ComposableBlock(
                                621348916,
                                ScreenBlocks(9, playlistsState, selectedTab, false),
                                true,
                            ),
                        )
                        val playlists = playlistsTabState.value
                        if (playlists.isEmpty()) {
                            scope.item(content = ShareTarget.playlistsEmpty)
                        } else {
                            val playlistList = playlistsTabState.value
                            // Keys are playlist ids from kind 7; the row content receives
                            // tracksState, the holder that selects the detail view above.
                            scope.items(
                                playlistList.size,
                                ListItemSelector(7, playlistList),
                                ListItemSelector(8, playlistList),
                                ComposableBlock(
                                    -632812321,
                                    LazyItemContent(playlistList, tabState, tracksState, searchState),
                                    true,
                                ),
                            )
                        }
                    }
                    "Artistas" -> {
                        val artistList = artists
                        if (artistList.isEmpty()) {
                            scope.item(content = ShareTarget.artistsEmpty)
                        } else {
                            // Artist keys use kind 1, which falls back to the name when the id is
                            // blank; the artist rows receive onAlbumClick.
                            scope.items(
                                artistList.size,
                                ListItemSelector(1, artistList),
                                ListItemSelector(2, artistList),
                                ComposableBlock(
                                    -632812321,
                                    HomeItemContent(artistList, onAlbumClick, 3),
                                    true,
                                ),
                            )
                        }
                    }
                    "Álbuns" -> {
                        val albumList = albums
                        if (albumList.isEmpty()) {
                            scope.item(content = ShareTarget.albumsEmpty)
                        } else {
                            // Albums are not split into rows: the whole list goes into one item
                            // together with onPlaylistClick.
                            scope.item(
                                content = ComposableBlock(
                                    141955967,
                                    ScreenBlocks(albumList, onPlaylistClick, 7),
                                    true,
                                ),
                            )
                        }
                    }
                    "Downloads" -> {
                        val downloadList = downloadsTabState.value
                        if (downloadList.isEmpty()) {
                            scope.item(content = ShareTarget.downloadsEmpty)
                        } else {
                            // Every offline entry is converted through onBack before rows are
                            // emitted, and the whole converted list goes to each row; with 50
                            // downloads, each invocation makes 50 conversions here.
                            val queue = downloadsTabState.value.map { onBack(it) }
                            val entries = downloadsTabState.value
                            // Keys here come from ItemKeyLookup with kind 29, not from
                            // ListItemSelector; kind 0 gives every row null.
                            scope.items(
                                entries.size,
                                ItemKeyLookup(29, entries),
                                ListItemSelector(0, entries),
                                ComposableBlock(
                                    -632812321,
                                    TrackListSection(
                                        entries,
                                        onBack,
                                        this.scope,
                                        queue,
                                        coroutineScope,
                                        onGenreClick,
                                        onArtistClick,
                                        onTrackSelect,
                                        downloadsTabState,
                                    ),
                                    true,
                                ),
                            )
                        }
                    }
                    else -> {
                        val genreList = genres
                        if (genreList.isNotEmpty()) {
                            // The last branch lists the genres field, typed as tracks, keyed by
                            // kind 3 ids, and the same list is passed twice to MediaListContent.
                            scope.items(
                                genreList.size,
                                ListItemSelector(3, genreList),
                                ListItemSelector(4, genreList),
                                ComposableBlock(
                                    -632812321,
                                    MediaListContent(genreList, this.scope, genreList, 2),
                                    true,
                                ),
                            )
                        } else {
                            scope.item(content = ShareTarget.tracksEmpty)
                        }
                    }
                }
            }
        }
    }
}
