/*
 * Keeps reusable one-argument lambdas of two kinds. The builder lambdas cast their argument to a
 * kotlinx.serialization JsonBuilder and set decoding or encoding flags on it. The hex lambdas
 * format a number as two lowercase hex digits.
 */
package app.cache

import kotlinx.serialization.json.JsonBuilder

@FunctionalInterface
internal fun interface FormatSelector : Function1<Any?, Any?> {
    override operator fun invoke(p1: Any?): Any?

    companion object {
        // Sets the same three flags as the update checker's JSON instance.
        val jsonLenient = FormatSelector {
            val builder = it as JsonBuilder
            builder.ignoreUnknownKeys = true
            builder.isLenient = true
            builder.coerceInputValues = true
        }

        // A non-Number argument throws ClassCastException. Only the low eight bits are kept, so
        // 255 gives ff and 256 gives 00.
        val hexDigest = FormatSelector { "%02x".format((it as Number).toByte()) }

        val signatureHex = FormatSelector { "%02x".format((it as Number).toByte()) }

        val signatureHexLegacy = FormatSelector { "%02x".format((it as Number).toByte()) }

        val jsonIgnoreUnknown = FormatSelector {
            val builder = it as JsonBuilder
            builder.ignoreUnknownKeys = true
        }

        val jsonEncodeDefaults = FormatSelector {
            val builder = it as JsonBuilder
            builder.ignoreUnknownKeys = true
            builder.encodeDefaults = true
        }

        val jsonEncodeDefaultsAlt = FormatSelector {
            val builder = it as JsonBuilder
            builder.ignoreUnknownKeys = true
            builder.encodeDefaults = true
        }

        val jsonEncodeDefaultsAltTwo = FormatSelector {
            val builder = it as JsonBuilder
            builder.ignoreUnknownKeys = true
            builder.encodeDefaults = true
        }

        val hexShort = FormatSelector { "%02x".format((it as Number).toByte()) }
    }
}
