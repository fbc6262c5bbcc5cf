/*
 * Static holder filled from outside; the fields stay null and 0 until they are assigned.
 */
package resources;

import android.content.res.Resources;

/** The application's resources, kept at start for code that has no Context at hand. */
public final class ResourceHolder {
    public static Resources resources;
    public static int mode;

    private ResourceHolder() {
    }
}
