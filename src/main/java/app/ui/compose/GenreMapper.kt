package app.ui.compose

import site.selmetec.music.data.model.GenreChip

/** A genre card's tap handed on to [onClick] (kind 3: a list section's genre grid). */
class GenreMapper(private val kind: Int, private val onClick: (Any) -> Unit) : (GenreChip) -> Unit {
    override fun invoke(genre: GenreChip) = onClick(genre)
}
