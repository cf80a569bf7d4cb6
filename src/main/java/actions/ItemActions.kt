package actions

import site.selmetec.music.data.model.TrackDto

/** A tap on a list item: hands [item] to [onSelect]. */
class ItemClick<T>(private val onSelect: (T) -> Unit, private val item: T, private val kind: Int) : () -> Unit {
    override fun invoke() = onSelect(item)
}

/** A track row's "more" button: hands the track to [onMore]. */
class TrackMoreClick(private val track: TrackDto, private val onMore: (TrackDto) -> Unit) : () -> Unit {
    override fun invoke() = onMore(track)
}
