/*
 * Builds a table once, at class load, mapping each NavItem ordinal to a case number from 1 to 4,
 * so a switch can branch on a stable number.
 */
package app.playback;

public abstract class NavItemMapping {

    public static final int[] $SwitchMap$app$playback$NavItem;

    static {
        int[] is = new int[NavItem.values().length];
        // Each store is guarded, so an entry missing at run time leaves its slot 0 instead of
        // failing class loading.
        try {
            is[NavItem.Home.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[NavItem.Explore.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[NavItem.Search.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[NavItem.Library.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$playback$NavItem = is;
    }
}
