// Stand-in for Firebase Remote Config's ConfigCacheClient: holds one ConfigSnapshot in memory.
package configfetch;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import configdata.ConfigSnapshot;

public final class ConfigSource {
    private ConfigSnapshot snapshot;

    public synchronized Task<ConfigSnapshot> put(ConfigSnapshot snapshot) {
        this.snapshot = snapshot;
        return Tasks.forResult(snapshot);
    }

    public synchronized Task<ConfigSnapshot> get() {
        return Tasks.forResult(snapshot);
    }

    public synchronized ConfigSnapshot getBlocking() {
        return snapshot;
    }
}
