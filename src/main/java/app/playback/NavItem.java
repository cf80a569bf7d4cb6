/*
 * A fixed set of four navigation destinations, each pairing a route key with a display label.
 * entries lists them in declaration order, which also fixes each one's ordinal.
 */
package app.playback;

import kotlin.enums.EnumEntries;

public enum NavItem {
    Home("home", "In\u00edcio"),
    Explore("explore", "Explorar"),
    Search("search", "Buscar"),
    Library("library", "Voc\u00ea");

    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String label;
    private final String route;

    NavItem(String str, String str2) {
        this.route = str;
        this.label = str2;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getRoute() {
        return this.route;
    }
}
