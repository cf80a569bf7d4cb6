package app.cache

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the loaders switch to: [io] for the server calls. */
object AppDispatchers {
    val io: CoroutineDispatcher = Dispatchers.IO
}
