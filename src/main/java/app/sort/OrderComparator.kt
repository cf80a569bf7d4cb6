/*
 * Compares in natural order for kind 0 and in reverse for any other kind, and reversed() hands
 * back the shared opposite instance instead of building a wrapper.
 */
package app.sort

class OrderComparator(val kind: Int) : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = when (kind) {
        0 -> a.compareTo(b)
        else -> b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> = when (kind) {
        0 -> DESCENDING
        else -> ASCENDING
    }

    companion object {
        val ASCENDING = OrderComparator(0)
        val DESCENDING = OrderComparator(1)
    }
}
