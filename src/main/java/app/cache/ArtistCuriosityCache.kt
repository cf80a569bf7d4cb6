package app.cache

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import site.selmetec.music.data.model.ArtistCuriosity
import site.selmetec.music.data.model.ArtistCuriosityCatalog

class ArtistCuriosityCache(
    context: Context
) {
    private val context = context.applicationContext

    private val json = Json {
        ignoreUnknownKeys = true
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()

    private var items: List<ArtistCuriosity> = emptyList()

    private var curiosityQueue = ArrayDeque<ArtistCuriosity>()

    private val lock = Any()

    private val cache = ConcurrentHashMap<String, Any>()

    fun ensureLoaded() {
        synchronized(lock) {
            loadCatalog()
        }
    }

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
