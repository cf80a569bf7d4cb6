package app.player

import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.LoudnessEnhancer
import android.media.audiofx.Virtualizer
import app.cache.AudioEffectMode
import app.cache.AudioQuality
import app.cache.PlaybackPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The effect of type [T] that [this] has built on an audio session, if any. */
inline fun <reified T : Any> AudioEffectsController.effect(): T? =
    javaClass.declaredFields.first { it.type == T::class.java }.apply { isAccessible = true }.get(this) as T?

/** The rules by which AudioEffectsController turns the playback settings into audio effects. */
@RunWith(RobolectricTestRunner::class)
class AudioEffectsControllerTest {
    private fun prefs(eq: AudioEffectMode, quality: AudioQuality = AudioQuality.Auto, loudness: Boolean = false) =
        PlaybackPrefs(quality, eq, loudness, true, false)

    @Test
    fun eachEffectAndQualitySetsTheSessionsEffects() {
        val fx = AudioEffectsController()
        // Session 0 is no session: nothing is built.
        fx.apply(0, prefs(AudioEffectMode.Bass))
        assertNull(fx.effect<Equalizer>())
        fx.apply(7, prefs(AudioEffectMode.Off))
        assertFalse(fx.effect<Equalizer>()!!.enabled || fx.effect<BassBoost>()!!.enabled || fx.effect<Virtualizer>()!!.enabled)
        assertFalse(fx.effect<LoudnessEnhancer>()!!.enabled)
        fx.apply(7, prefs(AudioEffectMode.Voice))
        assertTrue(fx.effect<Equalizer>()!!.enabled && fx.effect<BassBoost>()!!.enabled)
        assertEquals(200.toShort(), fx.effect<BassBoost>()!!.roundedStrength)
        // Data saver takes the virtualizer away, except from the spatial effect.
        fx.apply(7, prefs(AudioEffectMode.Treble, AudioQuality.DataSaver))
        assertFalse(fx.effect<BassBoost>()!!.enabled || fx.effect<Virtualizer>()!!.enabled)
        fx.apply(7, prefs(AudioEffectMode.Spatial, AudioQuality.DataSaver))
        assertTrue(fx.effect<Virtualizer>()!!.enabled)
        assertEquals(900.toShort() to 450.toShort(), fx.effect<Virtualizer>()!!.roundedStrength to fx.effect<BassBoost>()!!.roundedStrength)
        // High quality alone adds 3 dB with the equalizer on; loudness adds 6 dB.
        fx.apply(7, prefs(AudioEffectMode.Off, AudioQuality.High))
        assertTrue(fx.effect<Equalizer>()!!.enabled && fx.effect<LoudnessEnhancer>()!!.enabled)
        assertEquals(300f, fx.effect<LoudnessEnhancer>()!!.targetGain)
        fx.apply(7, prefs(AudioEffectMode.Off, AudioQuality.High, loudness = true))
        assertEquals(600f, fx.effect<LoudnessEnhancer>()!!.targetGain)
        // A new session gets effects of its own; released, none are left.
        val before = fx.effect<Equalizer>()
        fx.apply(8, prefs(AudioEffectMode.Off))
        assertNotSame(before, fx.effect<Equalizer>())
        fx.releaseEffects()
        assertNull(fx.effect<Equalizer>())
    }
}
