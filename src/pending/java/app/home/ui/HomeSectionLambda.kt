/*
 * Draws one of five home and sheet fragments, chosen by branch when the object is built: a loading
 * or track-count column with play and shuffle buttons, a flow header with a track carousel, a
 * playlist toolbar row, a playback-device sheet, or a single track row. The untyped fields
 * callback, state and items mean different things in each branch and are cast on use, so their
 * values must match that branch or invoke throws ClassCastException. Every branch builds its
 * layout through the Composer, closing each started group or node in reverse order.
 */
package app.home.ui

import android.content.Context
import app.compose.AppColors
import app.home.HomeUiState
import app.playback.PlayTrackReference
import app.playlist.action.PlaylistSingletons
import app.playlist.action.SelectPlaylistAction
import app.ui.actions.ActionLambda
import app.ui.actions.TrackListLambda
import app.ui.actions.TrackStateLambda
import app.ui.callback.TrackListCallback
import app.ui.common.SheetSection
import app.ui.devices.DeviceListLambda
import app.ui.state.StateToggleLambda
import app.ui.tracks.showTrackCarousel
import app.ui.util.showAlbumHeader
import app.ui.util.showPlayButtons
import app.ui.util.trackListItem
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import site.selmetec.music.data.model.PlaylistDto
import site.selmetec.music.data.model.TrackDto

/**
 * branch selects the case in invoke; any value outside 0 to 3 draws the single track row.
 */
class HomeSectionLambda(
    val callback: Any?,
    val state: Any?,
    val items: Any?,
    val branch: Int,
) : (Any?, Composer, Int) -> Unit {

    /**
     * Sets up the flow header case: state is the HomeUiState, and items is the list shown in the
     * carousel.
     */
    constructor(state: HomeUiState, items: List<*>, callback: PlayTrackReference) : this(callback, state, items, 1)

    /**
     * Sets up the track row with branch 4, which falls to the else case; the track goes into
     * items.
     */
    constructor(track: TrackDto, callback: PlayTrackReference, state: MutableState<*>) : this(callback, state, track, 4)

    /**
     * p1 is never read; output depends only on the captured fields, the composer and changed.
     */
    override operator fun invoke(p1: Any?, composer: Composer, changed: Int) {
        when (branch) {
            0 -> {
                // Skips only when the composer allows it and the masked flags equal 16: changed
                // 0x10 or 0x12 both mask to 16 and keep the previous output, while 0x11 masks to
                // 17 and redraws.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                    // Column: measure policy, layout node and content
                    composer.startReplaceableGroup(-483455358)
                    // Children stack from the top and align to the start edge.
                    val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val materialized = modifierMaterializerOf(modifier)
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    // On the first pass a new layout node is created with
                    // ComposeUiNode.Constructor; on later passes the node already at this position
                    // is reused.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // The node receives its measure policy, the current composition locals and the
                    // key hash before its modifier is materialised.
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater<ComposeUiNode>(composer).set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    materialized(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    // Here state must be a MutableState<Boolean> and items a MutableState holding
                    // a list; reading their values during composition makes this text follow later
                    // changes.
                    val isLoading = (state as MutableState<Boolean>).value
                    val tracks = items as MutableState<List<*>>
                    // Shows the loading text while isLoading is true, and otherwise the count; for
                    // example 12 tracks give "12 músicas".
                    Text(
                        if (isLoading) "Carregando…" else "${tracks.value.size} músicas", null,
                        AppColors.textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        384, 0, 131066
                    )
                    Spacer(Modifier.height(12.dp), composer, 0)
                    composer.startReplaceableGroup(499967365)
                    // Play and shuffle buttons appear only when the list has at least one track;
                    // with an empty list this group stays empty.
                    if (tracks.value.isNotEmpty()) {
                        composer.startReplaceableGroup(499970458)
                        val onPlay = callback as PlayTrackReference
                        val playChanged = composer.changed(onPlay)
                        // rememberedValue returns Composer.Empty on the first pass, so the
                        // play-all action is built once and rebuilt only when onPlay changes. It
                        // receives the tracks state object itself rather than its current list.
                        var playAll = composer.rememberedValue()
                        if (playChanged || playAll === Composer.Empty) {
                            playAll = TrackListLambda(onPlay, tracks, 2)
                            composer.updateRememberedValue(playAll)
                        }
                        composer.endReplaceableGroup()
                        composer.startReplaceableGroup(499973206)
                        val shuffleChanged = composer.changed(onPlay)
                        var shuffle = composer.rememberedValue()
                        if (shuffleChanged || shuffle === Composer.Empty) {
                            // Uses the same key as the play-all action, with 3 in place of 2, so
                            // both actions are replaced together.
                            shuffle = TrackListLambda(onPlay, tracks, 3)
                            composer.updateRememberedValue(shuffle)
                        }
                        composer.endReplaceableGroup()
                        showPlayButtons(playAll as () -> Unit, shuffle as () -> Unit, null, null, false, composer, 0, 28)
                    }
                    // These ends close, in reverse order, the conditional group, the content
                    // group, the node, the node-setup group and the column group.
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
            }
            1 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // If the config, its home section or the title is missing, the default title
                    // is used; a missing subtitle is passed on as null.
                    val uiState = state as HomeUiState
                    val flowTitle = uiState.config?.home?.flowTitle ?: "Mix pra você"
                    val flowSubtitle = uiState.config?.home?.flowSubtitle
                    showAlbumHeader(flowTitle, flowSubtitle, null, composer, 0, 4)
                    val onPlay = callback as PlayTrackReference
                    // Unlike the actions in the other branches, this carousel callback is built
                    // anew on every recomposition rather than remembered.
                    val tracks = items as List<TrackDto>
                    showTrackCarousel(tracks, TrackListCallback(onPlay, tracks, 17), 0.0f, composer, 8)
                    Spacer(Modifier.height(16.dp), composer, 0)
                }
            }
            2 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // In this branch callback is a PlaylistDto, state is the MutableState handed
                    // to the toggle, and items is the MutableState handed to the playlist action.
                    val modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)
                    // Row: measure policy, layout node and content
                    composer.startReplaceableGroup(693286680)
                    val measurePolicy = rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val materialized = modifierMaterializerOf(modifier)
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater<ComposeUiNode>(composer).set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    materialized(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    val rowScope = RowScopeInstance
                    composer.startReplaceableGroup(-1198984774)
                    // Remembered with no key, so the toggle is built once for this position and
                    // keeps the first state object, even if a different one is passed later.
                    var onToggle = composer.rememberedValue()
                    if (onToggle === Composer.Empty) {
                        onToggle = StateToggleLambda(state as MutableState<*>, 16)
                        composer.updateRememberedValue(onToggle)
                    }
                    composer.endReplaceableGroup()
                    TextButton(
                        onToggle as () -> Unit, null, false, null, null, null, null, null, null,
                        PlaylistSingletons.textButtonContent, composer, 805306374, 510
                    )
                    // The weighted spacer takes all leftover width, which pushes the icon button
                    // to the end of the row.
                    Spacer(with(rowScope) { Modifier.weight(1.0f) }, composer, 0)
                    composer.startReplaceableGroup(-1198977757)
                    val playlist = callback as PlaylistDto
                    // The action button is left out for system playlists and for the one whose
                    // resolved id is "liked". The surrounding group is opened and closed either
                    // way, so the group structure stays the same.
                    if (!playlist.isSystem && playlist.resolvedId() != "liked") {
                        composer.startReplaceableGroup(-1198974952)
                        val playlistChanged = composer.changed(playlist)
                        var onAction = composer.rememberedValue()
                        if (playlistChanged || onAction === Composer.Empty) {
                            onAction = SelectPlaylistAction(playlist, items as MutableState<*>, 0)
                            composer.updateRememberedValue(onAction)
                        }
                        composer.endReplaceableGroup()
                        IconButton(
                            onAction as () -> Unit, null, false, null, null,
                            PlaylistSingletons.iconButtonContent, composer, 196608, 30
                        )
                    }
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
            }
            3 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // verticalScroll is applied before both paddings, so that padding sits inside
                    // the scrolling content.
                    val modifier = Modifier.fillMaxWidth()
                        .navigationBarsPadding()
                        .verticalScroll(rememberScrollState(composer))
                        .padding(horizontal = 20.dp)
                        .padding(bottom = 28.dp)
                    composer.startReplaceableGroup(-483455358)
                    val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val materialized = modifierMaterializerOf(modifier)
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater<ComposeUiNode>(composer).set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    materialized(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    Text(
                        "Onde reproduzir", null, AppColors.textPrimary, 22.sp, null, FontWeight.Bold, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, null, composer, 200070, 0, 131026
                    )
                    Text(
                        "Fones, alto-falante ou TV pareados", Modifier.padding(top = 4.dp, bottom = 16.dp),
                        AppColors.textSecondary, 13.sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 3510, 0, 131056
                    )
                    // In this branch callback is the dismiss action, state is the device list and
                    // items is an Android Context; both sections share the dismiss action.
                    val onDismiss = callback as () -> Unit
                    SheetSection(composableLambda(composer, 253957990, ActionLambda(onDismiss, 4)), composer, 6)
                    Spacer(Modifier.height(12.dp), composer, 0)
                    val devices = state as List<*>
                    val context = items as Context
                    SheetSection(
                        composableLambda(composer, 1641854941, DeviceListLambda(devices, context, onDismiss, 5)),
                        composer, 6
                    )
                    // No conditional group was opened here, so four ends close the content group,
                    // the node, the setup group and the column group.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
            }
            else -> {
                // Reached for branch 4 from the secondary constructor and for any value outside 0
                // to 3.
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(-2073026638)
                    val onPlay = callback as PlayTrackReference
                    val track = items as TrackDto
                    // The non-short-circuit or makes both changed checks run on every pass, so the
                    // composer records onPlay and track each time; the click action is rebuilt
                    // when either of them changes.
                    val invalid = composer.changed(onPlay) or composer.changed(track)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === Composer.Empty) {
                        onClick = TrackStateLambda(onPlay, track, state as MutableState<*>, 6)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    trackListItem(items as TrackDto, onClick as () -> Unit, null, null, null, composer, 0, 28)
                }
            }
        }
    }
}
