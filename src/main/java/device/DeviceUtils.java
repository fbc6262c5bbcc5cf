/*
 * The flag is computed once, when the class loads, from system resources. Masking isolates the
 * size bits, and the >= test admits both large and xlarge.
 */
package device;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Whether the device's screen counts as large (screen layout large or xlarge); the screens size their banners by it. */
public final class DeviceUtils {

    public static final boolean isLargeScreen = (Resources.getSystem().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    private DeviceUtils() {
    }
}
