/*
 * Wraps fetchAccount in appRetry with times = 2 and a 300 ms initial delay.
 */
package app.profile

import app.cache.MusicCache
import app.ui.util.appRetry

suspend fun MusicCache.fetchAccountWithRetry(password: String, confirmPassword: String) =
    appRetry(times = 2, initialDelayMs = 300) { fetchAccount(password, confirmPassword) }
