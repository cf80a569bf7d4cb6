/*
 * Suspends while the application's container resolves its API, then returns that result.
 */
package app.profile

import site.selmetec.music.AstraApplication

suspend fun initializeSession(app: AstraApplication) =
    app.container.resolveApi()
