package common.app.helper;

/**
 * App-wide state of the image grid and link screens: whether ads are switched off.
 */
public final class AppHelper {

    /** When set, screens show no banner. */
    public static boolean adFree;

    private AppHelper() {
    }
}
