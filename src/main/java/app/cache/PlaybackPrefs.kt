/*
 * Immutable bundle of five playback settings passed as one value.
 */
package app.cache

data class PlaybackPrefs(
    val quality: AudioQuality,
    val eq: AudioEffectMode,
    val loudness: Boolean,
    val notifyPlayback: Boolean,
    val forceServerVoice: Boolean,
)
