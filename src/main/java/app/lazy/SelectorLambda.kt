/*
 * Kind 0 casts the item to Number and then returns target; any other kind returns whether item
 * equals target.
 */
package app.lazy

class SelectorLambda(
    val target: Any?,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = when (kind) {
        0 -> {
            (item as Number).toInt()
            target
        }
        else -> item == target
    }
}
