/*
 * Preloads all URLs at once, one IO-dispatcher coroutine per URL, and returns each URL's success
 * flag.
 */
package app.profile

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun preloadImages(
    urls: List<String>,
    context: Context
): List<Pair<String, Boolean>> = coroutineScope {
    val deferred =
        urls.map { url ->
            async(Dispatchers.IO) { preloadImage(context, url) }
        }
    // awaitAll keeps the input order, so results line up with urls.
    deferred.awaitAll()
}
