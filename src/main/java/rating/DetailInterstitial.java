/*
 * A static counter that starts at zero with the process; nothing here resets it.
 */
package rating;

/**
 * How often the "detail" interstitial has been shown in this process; showAd counts each show.
 */
public final class DetailInterstitial {
    public static int shownCount;
}
