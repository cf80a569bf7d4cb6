package app.profile

import kotlin.jvm.internal.Ref
import site.selmetec.music.MainActivity

/**
 * After a fresh home load, warms the image cache with the feed's first covers (HomeDataLoader
 * hands up to 10), so that they show at once when the home is opened again, also from the cache.
 */
suspend fun StoryLaunchBlock(activity: MainActivity, covers: List<String>) {
    preloadTask(covers, activity.applicationContext, Ref.IntRef())
}
