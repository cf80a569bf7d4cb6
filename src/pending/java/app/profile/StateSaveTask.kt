/*
 * Refreshes home data by calling resolveHomeData with the current UI state and image refresh
 * turned off.
 */
package app.profile

import app.cache.MusicCache
import app.home.HomeUiState
import app.startup.resolveHomeData
import app.state.ComposeState

suspend fun refreshHomeData(uiState: ComposeState<HomeUiState>, repository: MusicCache, settings: ComposeState<HomeNetworkResult?>) =
    resolveHomeData(repository, settings, uiState.value, forceImageRefresh = false)
