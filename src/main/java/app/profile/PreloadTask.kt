package app.profile

import android.content.Context
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

// Preloads the given urls in up to two rounds, retrying the ones that did not succeed
// and counting the successful ones in failureCounter.
suspend fun preloadTask(items: List<String>, appContext: Context, failureCounter: Ref.IntRef) {
    val urls = items.toMutableList()
    val maxRounds = 2
    var round = 0
    // At most two rounds; stops early once no url remains.
    while (round < maxRounds && urls.isNotEmpty()) {
        val result = preloadImages(urls, appContext)
        // After clearing, urls keeps only entries whose flag is false, so the next round retries
        // just those.
        urls.clear()
        for (r in result) {
            val url = r.first
            if (r.second) {
                // A true flag marks success; each success adds one here.
                failureCounter.element += 1
                continue
            }
            urls.add(url)
        }
        if (urls.isNotEmpty()) {
            delay(250L)
        }
        round += 1
    }
}
