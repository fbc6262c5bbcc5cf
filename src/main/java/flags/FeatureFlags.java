/*
 * isEnabled returns true for any feature number, including numbers it does not know.
 */
package flags;

/**
 * Switches for app features; 1 is the interstitial ad. Every feature is on.
 */
public final class FeatureFlags {
    public static boolean isEnabled(int feature) {
        return true;
    }
}
