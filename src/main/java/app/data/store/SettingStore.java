/*
 * Reads the three boolean settings from the default shared preferences into a new Setting, falling
 * back to built-in defaults for keys that were never written.
 */
package app.data.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.Setting;

/**
 * The three settings in the default preferences, under the keys the settings screen writes. The
 * defaults are the ones the Application stores at start: JavaScript on, speed dial off, thumbnails
 * on.
 */
public final class SettingStore {
    /**
     * These keys are static but filled in by the constructor from string resources, so any code
     * reading them sees null until a SettingStore has been built.
     */
    public static String javaScriptEnabledKey;
    public static String speedDialEnabledKey;
    public static String thumbnailShownKey;
    public final SharedPreferences prefs;

    public SettingStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        javaScriptEnabledKey = context.getString(R.string.pref_js_key);
        speedDialEnabledKey = context.getString(R.string.pref_speed_dial_key);
        thumbnailShownKey = context.getString(R.string.pref_thumbnail_key);
    }

    /**
     * Reads the preferences anew on every call, so a value saved by the settings screen shows on
     * the next call without building a new store.
     */
    public final Setting getSetting() {
        Setting setting = new Setting();
        setting.isJavaScriptEnabled = prefs.getBoolean(javaScriptEnabledKey, true);
        setting.isSpeedDialEnabled = prefs.getBoolean(speedDialEnabledKey, false);
        setting.isThumbnailShown = prefs.getBoolean(thumbnailShownKey, true);
        return setting;
    }
}
