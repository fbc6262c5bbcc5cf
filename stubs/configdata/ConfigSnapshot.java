// Stand-in for Firebase Remote Config's ConfigContainer: one set of parameter values (defaults, fetched or activated).
package configdata;

import org.json.JSONObject;

public final class ConfigSnapshot {
    public final JSONObject values;

    ConfigSnapshot(JSONObject values) {
        this.values = values;
    }

    public static ConfigSnapshotBuilder newBuilder() {
        return new ConfigSnapshotBuilder();
    }
}
