/*
 * Offers one shared block, instance, that casts its argument to bg.al_2 and passes 28f, 28f, 18f
 * and 18f to four of its setters on each call.
 */
package app.track

import kotlin.jvm.internal.Lambda

// graphicsLayer block that sets fixed layer values.
class GraphicsLayerScaleLambda(arity: Int) : Lambda<Any?>(arity), p0.c_2 {

    override fun invoke(layerArg: Any?): Any? {
        val layer = layerArg as bg.al_2
        layer.h(28.0f)
        layer.x(28.0f)
        layer.y(18.0f)
        layer.n(18.0f)
        return a0.ad_2.a
    }

    companion object {
        @JvmField
        val instance = GraphicsLayerScaleLambda(1)
    }
}
