package app.lyrics.ui

import androidx.compose.runtime.MutableState

// Variantes:
//   0, 2: setFlag com true / false
//   1, 3: setFlagValue com true / false
//   4-7, 11 e as demais: true
//   8: false
//   9, 10: false
class SetFlagLambda(
    private val flag: MutableState<Boolean>,
    private val variant: Int
) : () -> Unit {
    override fun invoke() {
        // Variant 8 stores false, as the state is a non-null Boolean. Any number outside 0..11
        // ends as true.
        when (variant) {
            0 -> setFlag(flag, true)
            1 -> setFlagValue(flag, true)
            2 -> setFlag(flag, false)
            3 -> setFlagValue(flag, false)
            4, 5, 6, 7 -> flag.value = true
            8 -> flag.value = false
            9, 10 -> flag.value = false
            11 -> flag.value = true
            else -> flag.value = true
        }
    }
}
