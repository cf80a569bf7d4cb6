/*
 * Static pass-throughs to ICU ULocale for callers that hold locales as plain Object. An argument
 * that is not a ULocale makes the cast throw ClassCastException.
 */
package textcompat;

import android.icu.util.ULocale;

import java.util.Locale;

public abstract class ULocaleCompat {
    public static ULocale withLikelySubtags(Object uLocale) {
        return ULocale.addLikelySubtags((ULocale) uLocale);
    }

    public static ULocale fromLocale(Locale locale) {
        return ULocale.forLocale(locale);
    }

    public static String scriptOf(Object uLocale) {
        return ((ULocale) uLocale).getScript();
    }
}
