package app.ui.content

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher


/**
 * Launches [picker] for any image type.
 */
class ImagePickerAction(
    val picker: ManagedActivityResultLauncher<String, Uri?>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Both kinds launch the same MIME filter, so kind changes nothing.
            0 -> picker.launch("image/*")
            else -> picker.launch("image/*")
        }
    }
}
