/*
 * Renders the update dialog over a full-screen backdrop by handing the stored values to
 * ConstrainedContent. The one public constructor sets mode 0 and fills untyped Any? slots. invoke
 * casts each slot back to the type that constructor gave it, then invokes the built content with
 * the BoxWithConstraints scope so that content can read the available size.
 */
package app.track

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.track.UpdateDialogContent as ConstrainedContent
import site.selmetec.music.data.model.AppUpdateManifest

// Each mode keeps the values its own constructor captures in the same slots.
class UpdateDialogContent2 private constructor(
    private val mode: Int,
    private val visible: Boolean,
    private val loading: Boolean,
    private val version: Any?,
    private val manifest: Any?,
    private val progress: Any?,
    private val message: Any?,
    private val onUpdate: Any?,
    private val onLater: Any?,
    private val onRetry: Any?,
    private val state: Any?
) {
    /**
     * The downloading flag is stored in the visible slot, and invoke reads it back as the third
     * argument to ConstrainedContent.
     */
    constructor(
        version: String?,
        manifest: AppUpdateManifest,
        downloading: Boolean,
        progress: Float?,
        message: String?,
        onUpdate: () -> Unit,
        onLater: () -> Unit,
        loading: Boolean,
        onRetry: () -> Unit,
        state: State<Float>
    ) : this(0, downloading, loading, version, manifest, progress, message, onUpdate, onLater, onRetry, state)

    /**
     * The casts to function types and to State<Float> cannot be checked at run time, hence the
     * suppression.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (mode) {
            // The background comes before the safe-drawing insets and the 18dp and 16dp padding,
            // so it fills the whole screen while the dialog stays inside the insets and is
            // centered.
            0 -> Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xE6050806))
                    .windowInsetsPadding(WindowInsets.safeDrawing)
                    .padding(horizontal = 18.dp, vertical = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                BoxWithConstraints(modifier = Modifier.fillMaxWidth().widthIn(max = 440.dp)) {
                    // A null version becomes an empty string. The manifest and the callbacks are
                    // cast as non-null, so the cast throws if one of those slots is null.
                    ConstrainedContent(
                        (version as String?).orEmpty(),
                        manifest as AppUpdateManifest,
                        visible,
                        progress as Float?,
                        message as String?,
                        onUpdate as () -> Unit,
                        onLater as () -> Unit,
                        loading,
                        onRetry as () -> Unit,
                        state as State<Float>
                    )(this)
                }
            }
            // Modes 1 (the login form in a full-screen box) and 2 (an entry's details) wait in
            // src/pending (UpdateDialogContent2.2.kt): nothing builds them here.
        }
    }
}
