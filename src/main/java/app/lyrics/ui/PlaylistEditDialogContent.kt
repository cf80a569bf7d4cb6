package app.lyrics.ui

/**
 * Snapshot of field values and their callbacks, forwarded unchanged to PlaylistEditDialog. Every field
 * is read-only, so edits reach the caller only through the callbacks, and new values need a new
 * instance.
 */
class PlaylistEditDialogContent(
    private val name: String,
    private val onNameChange: (String) -> kotlin.Unit,
    private val onDismiss: () -> kotlin.Unit,
    private val onSubmit: () -> kotlin.Unit,
    private val submitLabel: String,
    private val isLoading: Boolean,
    private val coverUrl: String,
    private val onCoverChange: (String) -> kotlin.Unit,
    private val description: String,
    private val onDescriptionChange: (String) -> kotlin.Unit,
    private val isPublic: Boolean,
    private val onPrivacyChange: (Boolean) -> kotlin.Unit,
    private val showCoverPicker: Boolean
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        PlaylistEditDialog(
            name = name,
            onNameChange = onNameChange,
            onDismiss = onDismiss,
            onSubmit = onSubmit,
            submitLabel = submitLabel,
            isLoading = isLoading,
            coverUrl = coverUrl,
            onCoverChange = onCoverChange,
            description = description,
            onDescriptionChange = onDescriptionChange,
            isPublic = isPublic,
            onPrivacyChange = onPrivacyChange,
            showCoverPicker = showCoverPicker
        )
    }
}
