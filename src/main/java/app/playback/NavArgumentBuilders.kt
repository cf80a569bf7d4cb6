/*
 * Defines the setup blocks that the nav graph attaches to its route arguments. Each block runs on
 * the NavArgumentBuilder it is given and passes that builder to one NavConfigLambda variant, so
 * every setting of the argument comes from that variant.
 */
package app.playback

import androidx.navigation.NavArgumentBuilder

/** The route arguments of the nav graph (AppNavHost), each set up by its NavConfigLambda variant. */
object NavArgumentBuilders {
    /**
     * The variant numbers do not follow field order: kindArgument uses INSTANCE_10 and
     * yearArgument uses INSTANCE_2. A new argument must therefore pick its variant by what that
     * variant sets, not by its position.
     */
    val idArgument: NavArgumentBuilder.() -> Unit = { NavConfigLambda.INSTANCE(this) }
    val nameArgument: NavArgumentBuilder.() -> Unit = { NavConfigLambda.INSTANCE_1(this) }
    val kindArgument: NavArgumentBuilder.() -> Unit = { NavConfigLambda.INSTANCE_10(this) }
    val genreNameArgument: NavArgumentBuilder.() -> Unit = { NavConfigLambda.INSTANCE_4(this) }
    val yearArgument: NavArgumentBuilder.() -> Unit = { NavConfigLambda.INSTANCE_2(this) }
    val decadeTitleArgument: NavArgumentBuilder.() -> Unit = { NavConfigLambda.INSTANCE_5(this) }
    val artistIdArgument: NavArgumentBuilder.() -> Unit = { NavConfigLambda.INSTANCE_3(this) }
    val albumIdArgument: NavArgumentBuilder.() -> Unit = { NavConfigLambda.INSTANCE_8(this) }
    val albumTitleArgument: NavArgumentBuilder.() -> Unit = { NavConfigLambda.INSTANCE_6(this) }
    val coverArgument: NavArgumentBuilder.() -> Unit = { NavConfigLambda.INSTANCE_9(this) }
    val artistArgument: NavArgumentBuilder.() -> Unit = { NavConfigLambda.INSTANCE_11(this) }
}
