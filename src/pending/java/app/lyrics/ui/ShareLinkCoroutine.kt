/*
 * Builds the same share link and reports it through onShareUrlChange only when it differs from
 * shareUrlState, which is captured at construction. An equal value triggers nothing.
 */
package app.lyrics.ui

import kotlinx.coroutines.CoroutineScope

class ShareLinkCoroutine(
    private val songId: String,
    private val playlistId: Int,
    private val shareUrlState: String,
    private val onShareUrlChange: (String) -> Unit
) : suspend (CoroutineScope) -> Unit {
    private val shareBaseUrl: String = "https://share.example"

    override suspend fun invoke(scope: CoroutineScope) {
        val shareLink =
            buildShareLink(baseUrl = shareBaseUrl, playlistId = playlistId, songId = songId)
        if (shareUrlState != shareLink) onShareUrlChange(shareLink)
    }
}
