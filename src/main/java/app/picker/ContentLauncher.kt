package app.picker

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/** The photo picker's launcher: a MIME type in (GetContent), the picked image's Uri out. */
typealias ContentLauncher = ManagedActivityResultLauncher<String, Uri?>
