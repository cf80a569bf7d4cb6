/*
 * Loads one image through Coil's shared image loader and returns the URL paired with whether a
 * drawable came back.
 */
package app.profile

import android.content.Context
import coil.Coil
import coil.request.ImageRequest

suspend fun preloadImage(context: Context, url: String): Pair<String, Boolean> {
    val ok =
        runCatching {
            val request =
                ImageRequest.Builder(context)
                    .data(url)
                    .allowHardware(false)
                    .build()
            val result = Coil.imageLoader(context).execute(request)
            result.drawable != null
        }.getOrDefault(false)
    return url to ok
}
