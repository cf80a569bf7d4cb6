/*
 * Holds the update section's arguments and, each time it is composed, passes them to the function
 * imported as UpdateDialog.
 */
package app.track

import androidx.compose.runtime.Composable
import app.ui.util.MusicHelpers.Companion.AboutHeader as UpdateDialog
import site.selmetec.music.data.model.AppUpdateManifest

class UpdateSectionContent(
    private val manifest: AppUpdateManifest,
    private val message: String?,
    private val progress: Float?,
    private val loading: Boolean,
    private val onUpdate: () -> Unit,
    private val compact: Boolean,
    private val onDismiss: () -> Unit,
    private val onRetry: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // The argument order differs from the constructor's: loading comes before message and
        // compact before progress, so any reordering must follow UpdateDialog's parameter list.
        UpdateDialog(manifest, loading, message, compact, progress, onUpdate, onDismiss, onRetry)
    }
}
