package app.lyrics.ui

// The pieces that now playing's share sheet (ShareSheetContent, ShareTargetLambda and the share
// actions) calls and that nothing defined.

import android.content.Context
import androidx.compose.runtime.MutableState
import app.share.ShareTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.TrackDto

/**
 * The Instagram and Facebook tiles (ShareTargetLambda kinds 0 and 1). As with WhatsApp and "Mais",
 * one share runs at a time: while [busy] a tap does nothing; otherwise the sheet closes
 * ([sheetVisible] lowered), [busy] is raised and the track's story card goes to [target]
 * (OpenStoriesAction, which reports a failure through [onError] and lowers [busy] again).
 */
fun startDownload(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    sheetVisible: MutableState<Boolean>,
    context: Context,
    track: TrackDto,
    onError: (String) -> Unit,
    target: ShareTarget,
) {
    if (busy.value) return
    setFlag(sheetVisible, false)
    busy.value = true
    scope.launch { OpenStoriesAction(context, track, target, onError, busy).run() }
}

/** Lowers this flag (the top-level clearFlag), as the share actions do when their share is over. */
fun MutableState<Boolean>.clearFlag() = clearFlag(this)
