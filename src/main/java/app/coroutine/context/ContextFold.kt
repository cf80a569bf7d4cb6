/*
 * Supplies the two shared folding functions CombinedContext uses. appendFold builds the
 * comma-separated text inside toString's brackets, and combineFold adds one element at a time to
 * an accumulated context for plus.
 */
package app.coroutine.context

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda

// kind 0 joins elements for toString, any other kind merges contexts for plus
class ContextFold(arity: Int, @JvmField val kind: Int) : Lambda<Any?>(arity), Function2<Any?, Any?, Any?> {

    companion object {
        @JvmField
        val appendFold = ContextFold(2, 0)

        @JvmField
        val combineFold = ContextFold(2, 1)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                val result = p1 as String
                val context = p2 as CoroutineContext.Element
                if (result.isEmpty()) context.toString() else "$result, $context"
            }
            else -> {
                val result = p1 as CoroutineContext
                val context = p2 as CoroutineContext.Element
                // Removing the same key first makes the added element replace an older one instead
                // of sitting beside it.
                val context0 = result.minusKey(context.key)
                if (context0 === EmptyContext) context
                else {
                    // The interceptor is always kept last so it is found quickly
                    val interceptor = context0[ContinuationInterceptor]
                    if (interceptor == null) CombinedContext(context, context0)
                    else {
                        val left = context0.minusKey(ContinuationInterceptor)
                        if (left === EmptyContext) CombinedContext(interceptor, context)
                        else CombinedContext(interceptor, CombinedContext(context, left))
                    }
                }
            }
        }
    }
}
