/*
 * Tells whether a placement code shows the interstitial; only 2 and 3 do.
 */
package ads;

/**
 * The places in the app that show the interstitial.
 */
public final class AdPlacements {
    public static final int SPLASH = 2;
    public static final int DETAIL = 3;

    public static boolean isEnabled(int placement) {
        return placement == SPLASH || placement == DETAIL;
    }
}
