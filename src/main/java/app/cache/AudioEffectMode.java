/*
 * Fixed set of five audio effect presets, each with a lowercase id, a short Portuguese label and a
 * one-line Portuguese subtitle for display.
 */
package app.cache;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AudioEffectMode {
	Off("off", "Original", "Som sem ajustes"),
	Bass("bass", "Graves", "Mais punch e grave"),
	Treble("treble", "Agudos", "Mais brilho e presença"),
	Voice("voice", "Voz", "Vocal em evidência"),
	Spatial("spatial", "Espacial 3D", "Som envolvente nos fones");

	/**
	 * Built once from values(), so entries keep declaration order, Off first and Spatial last.
	 */
	private static final EnumEntries<AudioEffectMode> ENTRIES = EnumEntriesKt.enumEntries(values());
	private final String id;
	private final String label;
	private final String subtitle;

	AudioEffectMode(String str, String str2, String str3) {
		id = str;
		label = str2;
		subtitle = str3;
	}

	public static EnumEntries<AudioEffectMode> getEntries() {
		return ENTRIES;
	}

	public final String getId() {
		return id;
	}

	public final String getLabel() {
		return label;
	}

	public final String getSubtitle() {
		return subtitle;
	}
}
