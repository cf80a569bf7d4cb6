/*
 * Shares one JSON builder setup that skips unknown keys, accepts lenient input and coerces bad
 * values to defaults.
 */
package app.bootstrap

import kotlinx.serialization.json.JsonBuilder

/** Общие настройки kotlinx.serialization. */
internal object JsonConfigurer {
    val default: JsonBuilder.() -> Unit = {
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
    }
}
