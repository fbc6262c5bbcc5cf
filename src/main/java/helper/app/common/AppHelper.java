/*
 * Holds one static flag that screens check before showing ads; being a static boolean, it starts
 * false.
 */
package helper.app.common;

/** App-wide state the old screens read. */
public final class AppHelper {
    /** Ads are left out while set; this build has no purchase that sets it. */
    public static boolean adFree;

    private AppHelper() {
    }
}
