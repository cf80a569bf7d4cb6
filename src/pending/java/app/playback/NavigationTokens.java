/*
 * Creates two shared constants at class load, each from a fixed integer key, a
 * SharePromptComposables value and false. homeToken uses TEXT_BUTTON and exploreToken uses
 * ANIMATED_VISIBILITY.
 */
package app.playback;

public abstract class NavigationTokens {

    public static final aw.a_2 exploreToken;
    public static final aw.a_2 homeToken;

    static {
        SharePromptComposables sharePromptComposables = SharePromptComposables.TEXT_BUTTON;
        homeToken = new aw.a_2(2084845889, sharePromptComposables, false);
        exploreToken = new aw.a_2(603341435, SharePromptComposables.ANIMATED_VISIBILITY, false);
    }
}
