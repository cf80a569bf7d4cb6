package app.cache

/** Entrada del caché: el valor y su marca de tiempo en milisegundos. */
data class CacheEntry(val value: Any?, val atMs: Long)
