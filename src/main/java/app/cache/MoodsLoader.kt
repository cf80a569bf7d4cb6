/*
 * Fetches the mood list. A failed API call yields an empty list, while session errors still
 * propagate.
 */
package app.cache

internal class MoodsLoader(private val repository: MusicRepository) {
    suspend fun load() =
            run {
                val (token, userId) = repository.session.requireSession()
                runCatching {
                    repository.api().getMoods(token, userId)
                }.getOrDefault(emptyList())
            }
}
