/*
 * Holds a coroutine context as a left-leaning chain. Each node pairs one element with everything
 * added before it in left, so the newest element sits outermost, and chains built by plus end in a
 * lone Element. plus builds chains through ContextFold.combineFold, and minusKey rebuilds only the
 * nodes it must. equals and hashCode ignore element order.
 */
package app.coroutine.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext

class CombinedContext(
    @JvmField val element: CoroutineContext.Element,
    @JvmField val left: CoroutineContext
) : CoroutineContext, Serializable {
    /**
     * Folds left before element, so operation sees elements from oldest to newest.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return operation(left.fold(initial, operation), element)
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        // Loop na cadeia interna para encontrar elemento
        var cur: CombinedContext = this
        // Walks the chain in a loop rather than recursing, so a long chain adds no stack depth;
        // the non-chain context at the end answers the last lookup itself.
        while (true) {
            val e = cur.element.get(key)
            if (e != null) return e
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
                continue
            }
            return next.get(key)
        }
    }

    /**
     * Dropping a match returns left alone. If left did not change, this same instance comes back,
     * and an emptied left collapses to the bare element.
     */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element.get(key)?.let { return left }
        val newLeft = left.minusKey(key)
        return if (newLeft === left) this
        else if (newLeft === EmptyContext) element
        else CombinedContext(element, newLeft)
    }

    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyContext) this
        else context.fold<Any?>(this, ContextFold.combineFold) as CoroutineContext

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false

        // Counting starts at 2 because the innermost node holds two elements; a chain of C over B
        // over A counts 3.
        var thisSize = 2
        var tempThis: CombinedContext = this
        while (true) {
            val left = tempThis.left
            if (left is CombinedContext) {
                thisSize++
                tempThis = left
            } else break
        }

        var otherSize = 2
        var tempOther: CombinedContext = other
        while (true) {
            val left = tempOther.left
            if (left is CombinedContext) {
                otherSize++
                tempOther = left
            } else break
        }

        if (thisSize != otherSize) return false

        // Verifica se ambos os contextos contêm exatamente os mesmos elementos
        var current: CombinedContext = this
        while (true) {
            val e = current.element
            if (other.get(e.key) != e) return false

            val nextLeft = current.left
            if (nextLeft is CombinedContext) {
                current = nextLeft
            } else {
                return other.get((nextLeft as CoroutineContext.Element).key) == nextLeft
            }
        }
    }

    /**
     * Sums every element's hash, so order does not matter, matching equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String = "[" + (fold<Any?>("", ContextFold.appendFold) as String) + "]"
}
