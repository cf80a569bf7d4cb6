package app.lyrics.ui

import androidx.compose.runtime.MutableState

// Stand-ins for setFlag and setFlagValue, which SetFlagLambda calls. Both are declared the same way
// in app/lyrics/ui/MusicScreensKt.kt (still in src/pending, with now playing); this file goes when
// that one is brought in.

fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun setFlagValue(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
