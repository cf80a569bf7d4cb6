/*
 * Runs the wrapped action only when reduceMotion and forceVisible are both false.
 */
package app.track

class ConditionalInvoke(
    val reduceMotion: Boolean,
    val forceVisible: Boolean,
    val action: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (!reduceMotion && !forceVisible) action.invoke()
    }
}
