/*
 * Adds account fetching to the repository, passing both password fields to fetchAccountInfo
 * unchanged.
 */
package app.profile

import app.cache.MusicRepository

suspend fun MusicRepository.fetchAccount(password: String, confirmPassword: String) = fetchAccountInfo(password, confirmPassword)
