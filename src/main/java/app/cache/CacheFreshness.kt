package app.cache

/** Whether this entry exists and is not older than [maxAgeMs]. */
fun CacheEntry?.isFresh(maxAgeMs: Long): Boolean = this != null && System.currentTimeMillis() - atMs <= maxAgeMs
