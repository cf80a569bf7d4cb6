package app.time

/** A player time in milliseconds; the player's "unset" (a negative value) reads as 0. */
fun Long.toMillis(): Long = if (this < 0L) 0L else this
