/*
 * Wraps one fixed Float as a function that returns it on every call.
 */
package app.onboarding

class FloatProvider(private val value: Float) : () -> Float {
    override fun invoke(): Float {
        return value
    }
}
