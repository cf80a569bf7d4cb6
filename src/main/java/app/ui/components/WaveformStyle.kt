package app.ui.components

/** How AudioWaveform draws: bars of varying height (Waveform) or a plain progress line (Line). */
enum class WaveformStyle { Waveform, Line }
