/*
 * Singleton holding the review prompt's preference keys. prefs stays null until it is set from
 * outside, so reads must come after that.
 */
package review;

import android.content.SharedPreferences;

import settings.LaunchCounter;

/**
 * What the review prompt keeps: whether it is done, its stage, and the launch count, which is the
 * Application's launch counter itself (same preferences, same key).
 */
public final class ReviewPreferences {
    public static final ReviewPreferences INSTANCE = new ReviewPreferences();
    public static final String KEY_DISMISSED = "review_completed";
    public static final String KEY_PROMPT_LEVEL = "review_stage";
    /**
     * This is copied from LaunchCounter.countKey, so both read the same entry and renaming one key
     * renames both.
     */
    public static final String KEY_USE_COUNT = LaunchCounter.countKey;

    /** The launch counter's preferences; the Application sets them as it counts the launch. */
    public SharedPreferences prefs;

    private ReviewPreferences() {
    }
}
