// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config is not in the registry): defaults, fetched and
// activated configs kept in memory; fetching fails as with an unreachable server, so the defaults stay in force.
package remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;

import configdata.ConfigSnapshot;
import configfetch.ConfigSource;
import configfetch.ConfigValueReader;
import configfetch.FetchMetadata;
import configfetch.RemoteConfigClient;
import executors.SameThreadExecutor;
import startup.ContextInitializer;

public final class RemoteConfig {
    private static RemoteConfig instance;

    public final Context context;
    public final ConfigSource defaultsCache = new ConfigSource();
    public final ConfigSource activatedCache = new ConfigSource();
    public final RemoteConfigClient fetchHandler;
    public final ConfigValueReader getHandler = new ConfigValueReader(activatedCache, defaultsCache);
    public final Executor executor = SameThreadExecutor.INSTANCE;

    private RemoteConfig(Context context) {
        this.context = context;
        this.fetchHandler = new RemoteConfigClient(new FetchMetadata(
                context.getSharedPreferences("remote_config_settings", Context.MODE_PRIVATE)));
    }

    /** One instance per application, as Firebase keeps one per app. */
    public static synchronized RemoteConfig getInstance() {
        if (instance == null || instance.context != ContextInitializer.context) {
            instance = new RemoteConfig(ContextInitializer.context);
        }
        return instance;
    }

    /** Makes the last fetched configs the active ones; false when nothing new was fetched. */
    public Task<Boolean> activate() {
        ConfigSnapshot fetched = fetchHandler.fetchedConfigsCache.getBlocking();
        if (fetched == null || fetched == activatedCache.getBlocking()) {
            return Tasks.forResult(false);
        }
        activatedCache.put(fetched);
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        return getHandler.getString(key);
    }
}
