package app.lyrics.ui

/**
 * Snapshot of field values and their callbacks, forwarded unchanged to PlaylistEditDialog. Every field
 * is read-only, so edits reach the caller only through the callbacks, and new values need a new
 * instance.
 */
class SettingsFieldContent(
    private val title: String,
    private val onTitleChange: (String) -> kotlin.Unit,
    private val onBack: () -> kotlin.Unit,
    private val onSave: () -> kotlin.Unit,
    private val subtitle: String,
    private val isEnabled: Boolean,
    private val placeholder: String,
    private val onSubtitleChange: (String) -> kotlin.Unit,
    private val value: String,
    private val onValueChange: (String) -> kotlin.Unit,
    private val isExpanded: Boolean,
    private val onToggle: (Boolean) -> kotlin.Unit,
    private val isChecked: Boolean
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        PlaylistEditDialog(
            name = title,
            onNameChange = onTitleChange,
            onDismiss = onBack,
            onSubmit = onSave,
            submitLabel = subtitle,
            isLoading = isEnabled,
            coverUrl = placeholder,
            onCoverChange = onSubtitleChange,
            description = value,
            onDescriptionChange = onValueChange,
            isPublic = isExpanded,
            onPrivacyChange = onToggle,
            showCoverPicker = isChecked
        )
    }
}
