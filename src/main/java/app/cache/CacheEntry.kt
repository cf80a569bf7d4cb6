package app.cache

/** Entrada del caché: el valor y su marca de tiempo en milisegundos. */
data class CacheEntry(val value: Any?, val atMs: Long)

/** Whether the entry is there and not older than [maxAgeMs] (the artist and album loaders' cache check). */
fun CacheEntry?.isFresh(maxAgeMs: Long): Boolean = this != null && System.currentTimeMillis() - atMs <= maxAgeMs
