/*
 * A single shared action whose invoke does nothing.
 */
package app.track

object EmptyAction : () -> Unit {

    override fun invoke() {}
}
