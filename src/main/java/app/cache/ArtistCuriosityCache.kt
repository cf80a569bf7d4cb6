/*
 * Hands out artist curiosities one at a time from a catalog read once from the app assets. Items
 * come in shuffled order, with no repeats until every item has been served. ensureLoaded, prepare
 * and nextCuriosity each load the catalog under lock. nextCuriosity then pops from a queue that is
 * rebuilt from a fresh shuffle whenever it runs dry. Photo URLs are resolved on the IO dispatcher
 * by ArtistImageFetcher, which receives this cache.
 */
package app.cache

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import site.selmetec.music.data.model.ArtistCuriosity
import site.selmetec.music.data.model.ArtistCuriosityCatalog

class ArtistCuriosityCache(
    context: Context
) {
    /**
     * Keeps the application context, so the cache does not hold on to a shorter-lived context.
     */
    private val context = context.applicationContext

    /**
     * Unknown keys in the catalog file are skipped rather than failing the decode.
     */
    @JvmField val json = Json {
        ignoreUnknownKeys = true
    }

    @JvmField val client = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()

    private var items: List<ArtistCuriosity> = emptyList()

    @JvmField var curiosityQueue = ArrayDeque<ArtistCuriosity>()

    @JvmField val lock = Any()

    @JvmField val cacheMap = ConcurrentHashMap<String, Any>()

    fun ensureLoaded() {
        synchronized(lock) {
            loadCatalog()
        }
    }

    /**
     * The caller must hold lock. If the asset is missing or cannot be parsed, items stays empty,
     * so the read is retried on every later call.
     */
    private fun loadCatalog() {
        if (items.isNotEmpty()) {
            return
        }

        val loadedItems = runCatching {
            context.assets.open("artist_curiosities.json").bufferedReader().use { reader ->
                json.decodeFromString<ArtistCuriosityCatalog>(reader.readText()).items
            }
        }.getOrDefault(emptyList())

        items = loadedItems
        refillQueue()
    }

    /** Reads the catalog off the main thread. */
    suspend fun prepare() = withContext(Dispatchers.IO) { ensureLoaded() }

    /** The artist's photo URL, through [ArtistImageFetcher] (cached per artist). */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadPhotoUrl(curiosity: ArtistCuriosity): String =
        withContext(Dispatchers.IO, ArtistImageFetcher(curiosity, this, null) as suspend CoroutineScope.() -> String)

    /**
     * With a catalog of three items, three calls return each item once in random order and the
     * fourth call reshuffles. It returns null when the catalog is empty.
     */
    fun nextCuriosity(): ArtistCuriosity? {
        synchronized(lock) {
            loadCatalog()

            if (curiosityQueue.isEmpty()) {
                refillQueue()
            }

            return curiosityQueue.removeFirstOrNull()
        }
    }

    private fun refillQueue() {
        curiosityQueue = ArrayDeque(items.shuffled())
    }
}
