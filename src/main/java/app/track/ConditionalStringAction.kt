/*
 * Calls onNonBlank when text is non-null and has a non-whitespace character. Otherwise it calls
 * onEmpty only if enabled is false.
 */
package app.track

class ConditionalStringAction(
    val text: String?,
    val onNonBlank: () -> Unit,
    val enabled: Boolean,
    val onEmpty: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        if (text != null && !text.isBlank()) {
            onNonBlank.invoke()
        } else if (!enabled) {
            onEmpty.invoke()
        }
    }
}
