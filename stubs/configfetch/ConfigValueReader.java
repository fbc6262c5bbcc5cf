// Stand-in for Firebase Remote Config's ConfigGetParameterHandler: reads a value from the activated configs, else the defaults.
package configfetch;

import android.util.Log;

import configdata.ConfigSnapshot;

public final class ConfigValueReader {
    public final ConfigSource activatedConfigs;
    public final ConfigSource defaultConfigs;

    public ConfigValueReader(ConfigSource activatedConfigs, ConfigSource defaultConfigs) {
        this.activatedConfigs = activatedConfigs;
        this.defaultConfigs = defaultConfigs;
    }

    /** No personalization listeners are registered here. */
    public void notifyListeners(String key, ConfigSnapshot snapshot) {
    }

    public static void logMissingValue(String key, String type) {
        Log.w("FirebaseRemoteConfig", String.format("No value of type '%s' exists for parameter key '%s'.", type, key));
    }

    public String getString(String key) {
        ConfigSnapshot activated = activatedConfigs.getBlocking();
        if (activated != null && activated.values.has(key)) {
            return activated.values.optString(key);
        }
        ConfigSnapshot defaults = defaultConfigs.getBlocking();
        if (defaults != null && defaults.values.has(key)) {
            return defaults.values.optString(key);
        }
        logMissingValue(key, "String");
        return "";
    }
}
