package app.cache

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The update lookup as a suspend block: [lookupUpdate] on [updater], past the 12-hour wait when
 * [force] is set (the manual check runs it so, on the IO dispatcher). The first commit's lambda form
 * takes its continuation last; it is not used here.
 */
class UpdateCheckTask(
    private val force: Boolean,
    private val updater: AppUpdateChecker,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> UpdateState {
    override suspend fun invoke(scope: CoroutineScope): UpdateState = lookupUpdate(updater, force)
}
