package app.reflect

import java.lang.reflect.Method

internal object SuppressedMethodLookup {
    /**
     * Null when this runtime's Throwable has no public addSuppressed(Throwable) method.
     */
    val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
        it.name == "addSuppressed" && it.parameterTypes.size == 1 && it.parameterTypes[0] == Throwable::class.java
    }

    val getSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
        it.name == "getSuppressed"
    }
}
