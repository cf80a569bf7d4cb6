/*
 * Adapts an optional action to a function whose result depends on variant: variants 0 to 2 accept
 * a null action and return Unit, while 3 and above require the action and return its result, true,
 * or a clamped float.
 */
package app.ui.composables

// Wraps a callback; the variant decides how its result is returned.
class CallbackInvoker(
    private val action: (() -> Any?)?,
    private val variant: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (variant) {
            0 -> {
                action?.invoke()
                Unit
            }
            1 -> {
                action?.invoke()
                Unit
            }
            2 -> {
                action?.invoke()
                Unit
            }
            3 -> action!!()
            4 -> {
                action!!()
                true
            }
            // A result of 1.4 becomes 1.0f and -0.2 becomes 0f; a result that is not a Number
            // throws ClassCastException at the cast.
            5 -> (action!!() as Number).toFloat().coerceIn(0f, 1f)
            else -> action!!()
        }
    }

}
