/*
 * On each invocation, builds a share link from a fixed base address, playlistId and songId and
 * hands it to onShare.
 */
package app.lyrics.ui

class ShareLinkAction(
    private val onShare: (String) -> Unit,
    private val songId: String,
    private val playlistId: Int
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    private val shareBaseUrl: String = "https://share.example"

    override operator fun invoke() {
        onShare(
            buildShareLink(
                baseUrl = shareBaseUrl,
                playlistId = playlistId,
                songId = songId
            )
        )
    }
}
