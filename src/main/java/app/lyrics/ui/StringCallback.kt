package app.lyrics.ui

// No-op change callbacks: kinds 0 and 1 receive text, other kinds receive a switch state.
class StringCallback(
    private val kind: Int
) : kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit> {
    override operator fun invoke(value: Any?) {
        // Every branch ignores value, so any type, including null, is accepted.
        when (kind) {
            0 -> {}
            1 -> {}
            else -> {}
        }
    }
}
