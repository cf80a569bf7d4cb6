package common

/** A track list's item keys and content types: the first commit's other name for ItemKeyLookup (kinds 2 and 3). */
typealias TrackListKey = app.ui.content.ItemKeyLookup
