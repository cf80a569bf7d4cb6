/*
 * Returns a new random UUID string per call for kind 0 and null for every other kind,
 * EMPTY_SUPPLIER included.
 */
package app.identity

class UuidSupplier(val kind: Int) : () -> String? {

    override fun invoke(): String? = when (kind) {
        0 -> java.util.UUID.randomUUID().toString()
        1 -> null
        else -> null
    }

    companion object {
        val UUID_SUPPLIER = UuidSupplier(0)
        val EMPTY_SUPPLIER = UuidSupplier(1)
        val NULL_SUPPLIER = UuidSupplier(2)
    }
}
