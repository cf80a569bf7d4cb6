package app.state

import androidx.compose.material3.SnackbarHostState

/** Where the screens post their short messages: the shell's snackbar host. */
typealias LibraryState = SnackbarHostState
