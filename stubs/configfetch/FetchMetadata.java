// Stand-in for Firebase Remote Config's ConfigMetadataClient: the fetch settings in SharedPreferences.
package configfetch;

import android.content.SharedPreferences;

public final class FetchMetadata {
    public final SharedPreferences preferences;

    public FetchMetadata(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
