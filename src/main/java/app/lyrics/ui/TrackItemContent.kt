/*
 * Composes a TrackNumberRow for one track, passing trackIndex as its number and forwarding the
 * click handler and current flag.
 */
package app.lyrics.ui

class TrackItemContent(
    private val trackIndex: Int,
    private val track: site.selmetec.music.data.model.TrackDto,
    private val onClick: () -> Unit,
    private val isCurrent: Boolean
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        TrackNumberRow(number = trackIndex, dto = track, onClick = onClick, isCurrent = isCurrent)
    }
}
