/*
 * Runs the action of one share target chosen by variant. Variants 0 and 1 pass all captured state
 * to startDownload with the Instagram or Facebook target. Variant 2, and any other value, launches
 * a WhatsApp or general share action in scope.
 */
package app.lyrics.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.share.ShareTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import site.selmetec.music.data.model.TrackDto

// Ação de cada destino de compartilhamento.
// Variantes:
//   0: Instagram
//   1: Facebook
//   2: WhatsApp
//   demais: "Mais"
class ShareTargetLambda(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val context: Context,
    private val track: TrackDto,
    private val onShare: (String) -> Unit,
    private val variant: Int
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> {
                var target = ShareTarget.INSTAGRAM
                startDownload(scope, busy, loading, context, track, onShare, target)
            }
            1 -> {
                var target = ShareTarget.FACEBOOK
                startDownload(scope, busy, loading, context, track, onShare, target)
            }
            2 -> {
                // Taps are ignored while busy is true. busy is set to true before the launch, so a
                // second tap in the same frame is dropped too.
                if (!busy.value) {
                    setFlag(loading, false)
                    busy.value = true
                    // busy is handed to the action itself, and this class never sets it back to
                    // false.
                    scope.launch { OpenWhatsAppAction(context, track, onShare, busy).run() }
                }
            }
            else -> {
                if (!busy.value) {
                    setFlag(loading, false)
                    busy.value = true
                    scope.launch { ShareTrackAction(context, track, onShare, busy).run() }
                }
            }
        }
    }
}
