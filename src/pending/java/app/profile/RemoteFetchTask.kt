package app.profile

import app.cache.MusicCache

/**
 * Passes both passwords to fetchAccountInfo unchanged and in the same order.
 */
suspend fun MusicCache.fetchAccount(password: String, confirmPassword: String) = fetchAccountInfo(password, confirmPassword)
