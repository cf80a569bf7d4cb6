package app.player

/** The player's repeat setting, cycled Off → All → One. */
enum class RepeatMode { Off, All, One }
