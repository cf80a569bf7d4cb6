/*
 * Binds four audio effects to a player audio session and maps playback preferences onto them.
 * apply builds the effects only when a new non-zero session id arrives, then resets every
 * equalizer band and sets the bands, bass boost and virtualizer for the chosen preset. The
 * loudness flag and quality setting decide whether the equalizer and loudness enhancer stay on.
 * releaseEffects frees all four effects and clears the stored session, so the next apply rebuilds
 * them.
 */
package app.player

import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.LoudnessEnhancer
import android.media.audiofx.Virtualizer
import android.util.Log
import app.cache.AudioEffectMode
import app.cache.AudioQuality
import app.cache.PlaybackPrefs

/**
 * Owns the Android audio effects (Equalizer, BassBoost, Virtualizer,
 * LoudnessEnhancer) lifecycle. These effects are bound to a specific audio
 * session id, so when the session changes everything must be released and
 * rebuilt against the new session.
 */
class AudioEffectsController {
    private var equalizer: Equalizer? = null
    private var bassBoost: BassBoost? = null
    private var virtualizer: Virtualizer? = null
    private var loudnessEnhancer: LoudnessEnhancer? = null
    /**
     * Zero means no effects are bound. releaseEffects restores zero, which forces the next
     * non-zero session to rebuild.
     */
    private var sessionId: Int = 0

    fun apply(sessionId: Int, prefs: PlaybackPrefs) {
        // Session id 0 is ignored, and any effects already bound to an earlier session are left as
        // they are.
        if (sessionId == 0) return

        // Effects are built only when the session changes. Repeated calls for the same session
        // reuse them and only reapply the preferences.
        if (sessionId != this.sessionId) {
            releaseEffects()
            this.sessionId = sessionId
            runCatching {
                equalizer = Equalizer(0, sessionId).apply { enabled = true }
                bassBoost = BassBoost(0, sessionId).apply { enabled = false }
                virtualizer = Virtualizer(0, sessionId).apply { enabled = false }
                loudnessEnhancer = LoudnessEnhancer(sessionId).apply { enabled = false }
            }.onFailure { error ->
                Log.w("AstraAudioFx", "AudioFX unavailable: ${error.message}")
                // Releasing here frees any effects created before the failure and resets sessionId
                // to 0, so a later call with the same id tries creation again. The return skips
                // applying the preset.
                releaseEffects()
                return
            }
        }

        val eq = prefs.eq
        val equalizer = equalizer ?: return
        val loudness = prefs.loudness
        val quality = prefs.quality
        runCatching {
            // Bands that the preset below does not set keep the 0 written by the reset, so
            // switching presets never leaves an earlier boost in place.
            val bands = equalizer.numberOfBands.toInt()
            // Reset all bands first
            for (band in 0 until bands) setBandLevelClamped(bands, equalizer, band, 0)

            when (eq) {
                AudioEffectMode.Bass -> {
                    if (bands >= 1) setBandLevelClamped(bands, equalizer, 0, 800)
                    if (bands >= 2) setBandLevelClamped(bands, equalizer, 1, 400)
                    bassBoost?.setStrength(700)
                    bassBoost?.enabled = true
                    virtualizer?.enabled = false
                }
                AudioEffectMode.Treble -> {
                    // With 5 bands, band 3 gets 450 and band 4 gets 750. With 1 or 2 bands, only
                    // the last band is raised.
                    if (bands >= 3) setBandLevelClamped(bands, equalizer, bands - 2, 450)
                    if (bands >= 1) setBandLevelClamped(bands, equalizer, bands - 1, 750)
                    bassBoost?.enabled = false
                    virtualizer?.enabled = false
                }
                AudioEffectMode.Voice -> {
                    // With 5 bands, mid is 2: band 2 gets 600 and band 3 gets 350. With 1 band,
                    // only band 0 is set. With 0 bands, the helper ignores the call.
                    val mid = bands / 2
                    setBandLevelClamped(bands, equalizer, mid, 600)
                    if (mid + 1 < bands) setBandLevelClamped(bands, equalizer, mid + 1, 350)
                    bassBoost?.setStrength(200)
                    bassBoost?.enabled = true
                    virtualizer?.enabled = false
                }
                AudioEffectMode.Spatial -> {
                    if (bands >= 1) setBandLevelClamped(bands, equalizer, 0, 300)
                    if (bands >= 2) setBandLevelClamped(bands, equalizer, 1, 150)
                    if (bands >= 3) setBandLevelClamped(bands, equalizer, bands - 1, 250)
                    bassBoost?.setStrength(450)
                    bassBoost?.enabled = true
                    virtualizer?.setStrength(900)
                    virtualizer?.enabled = true
                }
                AudioEffectMode.Off -> {
                    bassBoost?.enabled = false
                    virtualizer?.enabled = false
                }
            }
            // With the Off preset all bands are 0, yet the equalizer stays enabled when loudness
            // is on or quality is High.
            equalizer.enabled = eq != AudioEffectMode.Off || loudness || quality == AudioQuality.High
            loudnessEnhancer?.let {
                if (loudness || quality == AudioQuality.High) {
                    // The target gain is in millibels: 600 when loudness is on, 300 when only High
                    // quality enables it.
                    it.setTargetGain(if (loudness) 600 else 300)
                    it.enabled = true
                } else {
                    it.enabled = false
                }
            }
            if (quality == AudioQuality.DataSaver && eq != AudioEffectMode.Spatial) {
                virtualizer?.enabled = false
            }
        }.onFailure { error ->
            Log.w("AstraAudioFx", "apply failed: ${error.message}")
        }
    }

    fun releaseEffects() {
        runCatching { equalizer?.release() }
        runCatching { bassBoost?.release() }
        runCatching { virtualizer?.release() }
        runCatching { loudnessEnhancer?.release() }
        equalizer = null; bassBoost = null; virtualizer = null; loudnessEnhancer = null
        sessionId = 0
    }

    private fun setBandLevelClamped(bands: Int, equalizer: Equalizer, band: Int, level: Short) {
        // Presets may name bands the device lacks, and those calls are skipped here.
        if (band !in 0 until bands) return

        val range = equalizer.bandLevelRange
        // range[0] is the device minimum and range[1] the maximum. For example, with a range of
        // -600..600 a request of 800 is written as 600.
        val clamped = level.coerceIn(range[0], range[1])
        equalizer.setBandLevel(band.toShort(), clamped)
    }
}
