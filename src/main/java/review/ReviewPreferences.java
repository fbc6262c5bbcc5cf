package review;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

import settings.LaunchCounter;

/**
 * What the review prompt keeps: whether it is done, its stage, and the launch count, which is the
 * Application's launch counter itself (same preferences, same key).
 */
public final class ReviewPreferences {
    public static final ReviewPreferences INSTANCE = new ReviewPreferences();
    public static final String KEY_DISMISSED = "review_completed";
    public static final String KEY_PROMPT_LEVEL = "review_stage";
    public static final String KEY_USE_COUNT = LaunchCounter.countKey;

    /** Reads and writes the launch counter's preferences, the ones the running Application set. */
    public final SharedPreferences prefs = new SharedPreferences() {
        private SharedPreferences current() {
            return LaunchCounter.instance.preferences;
        }

        @Override
        public Map<String, ?> getAll() {
            return current().getAll();
        }

        @Override
        public String getString(String key, String defValue) {
            return current().getString(key, defValue);
        }

        @Override
        public Set<String> getStringSet(String key, Set<String> defValues) {
            return current().getStringSet(key, defValues);
        }

        @Override
        public int getInt(String key, int defValue) {
            return current().getInt(key, defValue);
        }

        @Override
        public long getLong(String key, long defValue) {
            return current().getLong(key, defValue);
        }

        @Override
        public float getFloat(String key, float defValue) {
            return current().getFloat(key, defValue);
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            return current().getBoolean(key, defValue);
        }

        @Override
        public boolean contains(String key) {
            return current().contains(key);
        }

        @Override
        public Editor edit() {
            return current().edit();
        }

        @Override
        public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
            current().registerOnSharedPreferenceChangeListener(listener);
        }

        @Override
        public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
            current().unregisterOnSharedPreferenceChangeListener(listener);
        }
    };

    private ReviewPreferences() {
    }
}
