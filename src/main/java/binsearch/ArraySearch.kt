/*
 * Binary searches the first size elements of a sorted IntArray or LongArray, returning the match
 * index or the inverted insertion point, and holds shared empty arrays.
 */
package binsearch

internal object ArraySearch {
    internal fun binarySearchInts(size: Int, value: Int, array: IntArray): Int {
        var l = 0
        var h = size - 1
        while (l <= h) {
            // The unsigned shift halves the sum correctly even if l + h overflows Int.
            val mid = (l + h).ushr(1)
            val midVal = array[mid]
            when {
                midVal < value -> l = mid + 1
                midVal > value -> h = mid - 1
                else -> return mid
            }
        }
        // Not found returns -(insertion point) - 1, so l = 2 gives -3.
        return l.inv()
    }

    internal fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
        var l = 0
        var h = size - 1
        while (l <= h) {
            val mid = (l + h).ushr(1)
            val midVal = array[mid]
            when {
                midVal < value -> l = mid + 1
                midVal > value -> h = mid - 1
                else -> return mid
            }
        }
        return l.inv()
    }

    internal val EMPTY_INT_ARRAY = IntArray(0)
    internal val EMPTY_LONG_ARRAY = LongArray(0)
    internal val EMPTY_OBJECT_ARRAY = arrayOfNulls<Any?>(0)
}
