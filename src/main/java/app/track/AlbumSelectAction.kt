/*
 * Zero-argument callback that, when invoked, passes its stored album to onSelect; kind 0 and every
 * other kind make the same call.
 */
package app.track

import site.selmetec.music.data.model.AlbumDto

class AlbumSelectAction(
    private val onSelect: (AlbumDto) -> Unit,
    private val album: AlbumDto,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> onSelect(album)
            else -> onSelect(album)
        }
    }
}
