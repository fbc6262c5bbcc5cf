// Stand-in for Firebase Remote Config's ConfigContainer.Builder.
package configdata;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigSnapshotBuilder {
    public JSONObject defaults = new JSONObject();

    public ConfigSnapshot build() throws JSONException {
        return new ConfigSnapshot(new JSONObject(defaults.toString()));
    }
}
