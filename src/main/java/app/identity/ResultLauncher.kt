package app.identity

import androidx.activity.compose.ManagedActivityResultLauncher

/** The shell's permission launcher, which the screens hand to playback (notification permission). */
typealias ResultLauncher = ManagedActivityResultLauncher<*, *>
