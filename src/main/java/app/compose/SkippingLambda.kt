package app.compose

import androidx.compose.runtime.Composer

class SkippingLambda : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        // Skip the group when nothing changed and the composer allows skipping
        if ((p2 and 0xb) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
        }
    }

    companion object {
        /**
         * Holds no state, so one shared instance serves every call.
         */
        val INSTANCE = SkippingLambda()
    }
}
