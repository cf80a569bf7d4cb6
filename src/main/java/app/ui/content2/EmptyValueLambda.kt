/*
 * Kind 0 yields Unit, and any other kind, both text lambdas included, creates a new mutable state
 * holding an empty string with structural equality on each call.
 */
package app.ui.content2

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy

class EmptyValueLambda(
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> Unit
        else -> mutableStateOf("", structuralEqualityPolicy())
    }

    companion object {
        val UNIT_LAMBDA = EmptyValueLambda(0)
        val EMPTY_TEXT_LAMBDA = EmptyValueLambda(1)
        val EMPTY_TEXT_LAMBDA_ALT = EmptyValueLambda(2)
    }
}
