/*
 * Singleton holding the key and the SharedPreferences for the launch count; preferences stays null
 * until assigned.
 */
package settings;

import android.content.SharedPreferences;

/**
 * How often the app was started, kept in the default preferences; the review prompt reads the
 * same key (review.ReviewPreferences).
 */
public final class LaunchCounter {
    public static final LaunchCounter instance = new LaunchCounter();
    /**
     * ReviewPreferences.KEY_USE_COUNT copies this key.
     */
    public static final String countKey = "launch_count";
    public SharedPreferences preferences;
}
