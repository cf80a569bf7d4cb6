/*
 * Bundles eighteen small configuration callbacks into one function type, with the branch chosen by
 * the variant given to the private constructor and reachable only through the companion instances.
 * Most variants mark a navigation argument builder as nullable, and some also give it a default
 * value. Others set navigation options for single-top launches, state restoring or popping the
 * Home route, two divide a number, and one only checks for a Boolean. Each branch casts its
 * untyped input, so a caller must pass the type its variant expects, or the cast throws.
 */
package app.playback

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder

/**
 * Because the constructor is private, only the companion instances exist; variant 17 is the only
 * one without its own branch.
 */
class NavConfigLambda private constructor(val variant: Int) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        when (variant) {
            0 -> {
                (it as NavArgumentBuilder).nullable = true
                return Unit
            }
            1 -> {
                val argBuilder = it as NavArgumentBuilder
                argBuilder.nullable = true
                // A default value is set together with nullability, the same as in variants 4, 5,
                // 6 and 9.
                argBuilder.defaultValue = ""
                return Unit
            }
            2 -> {
                val argBuilder = it as NavArgumentBuilder
                argBuilder.nullable = true
                return Unit
            }
            3 -> {
                val argBuilder = it as NavArgumentBuilder
                argBuilder.nullable = true
                return Unit
            }
            4 -> {
                val argBuilder = it as NavArgumentBuilder
                argBuilder.nullable = true
                argBuilder.defaultValue = ""
                return Unit
            }
            5 -> {
                val argBuilder = it as NavArgumentBuilder
                argBuilder.nullable = true
                argBuilder.defaultValue = ""
                return Unit
            }
            6 -> {
                val argBuilder = it as NavArgumentBuilder
                argBuilder.nullable = true
                argBuilder.defaultValue = ""
                return Unit
            }
            7 -> {
                val options = it as NavOptionsBuilder
                // Single-top avoids stacking a second copy of a destination that is already on top
                // of the back stack.
                options.launchSingleTop = true
                return Unit
            }
            8 -> {
                (it as NavArgumentBuilder).nullable = true
                return Unit
            }
            9 -> {
                val argBuilder = it as NavArgumentBuilder
                argBuilder.nullable = true
                argBuilder.defaultValue = ""
                return Unit
            }
            10 -> {
                val argBuilder = it as NavArgumentBuilder
                argBuilder.nullable = true
                // Same shape as variant 1, but the default is the text "ready".
                argBuilder.defaultValue = "ready"
                return Unit
            }
            11 -> {
                (it as NavArgumentBuilder).nullable = true
                return Unit
            }
            12 -> {
                // Integer division truncates toward zero: 23 gives 4 and -7 gives -1, while a
                // Double such as 12.9 is first cut to 12 and gives 2.
                return (it as Number).toInt() / 5
            }
            13 -> {
                // Same as variant 12 with divisor 6, so 20 gives 3.
                return (it as Number).toInt() / 6
            }
            14 -> {
                val options = it as NavOptionsBuilder
                options.launchSingleTop = true
                // Restoring state brings back any state saved for the destination when it was
                // earlier popped with saving.
                options.restoreState = true
                return Unit
            }
            15 -> {
                val options = it as NavOptionsBuilder
                val route = NavItem.Home.route
                // Inclusive pops the Home entry itself along with everything above it, so Home is
                // not left beneath the new destination.
                options.popUpTo(route) {
                    inclusive = true
                }
                options.launchSingleTop = true
                options.restoreState = true
                return Unit
            }
            16 -> {
                // Only the cast runs: a non-Boolean throws, and a Boolean is ignored before Unit
                // is returned.
                it as Boolean
                return Unit
            }
            else -> {
                // Reached only by variant 17, with the same effect as variant 7.
                val options = it as NavOptionsBuilder
                options.launchSingleTop = true
                return Unit
            }
        }
    }

    companion object {
        /**
         * Each instance is exposed as a plain static field, so Java callers reach it without the
         * companion accessor.
         */
        @JvmField
        val INSTANCE = NavConfigLambda(0)
        @JvmField
        val INSTANCE_1 = NavConfigLambda(1)
        @JvmField
        val INSTANCE_2 = NavConfigLambda(2)
        @JvmField
        val INSTANCE_3 = NavConfigLambda(3)
        @JvmField
        val INSTANCE_4 = NavConfigLambda(4)
        @JvmField
        val INSTANCE_5 = NavConfigLambda(5)
        @JvmField
        val INSTANCE_6 = NavConfigLambda(6)
        @JvmField
        val INSTANCE_7 = NavConfigLambda(7)
        @JvmField
        val INSTANCE_8 = NavConfigLambda(8)
        @JvmField
        val INSTANCE_9 = NavConfigLambda(9)
        @JvmField
        val INSTANCE_10 = NavConfigLambda(10)
        @JvmField
        val INSTANCE_11 = NavConfigLambda(11)
        @JvmField
        val INSTANCE_12 = NavConfigLambda(12)
        @JvmField
        val INSTANCE_13 = NavConfigLambda(13)
        @JvmField
        val INSTANCE_14 = NavConfigLambda(14)
        @JvmField
        val INSTANCE_15 = NavConfigLambda(15)
        @JvmField
        val INSTANCE_16 = NavConfigLambda(16)
        @JvmField
        val INSTANCE_17 = NavConfigLambda(17)
    }
}
