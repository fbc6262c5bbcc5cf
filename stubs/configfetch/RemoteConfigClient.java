// Stand-in for Firebase Remote Config's ConfigFetchHandler: what a fetch needs (settings, headers, the fetched-configs cache).
package configfetch;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import executors.SameThreadExecutor;

public final class RemoteConfigClient {
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL = 43200L;
    public final FetchMetadata metadata;
    public final Map<String, String> customHeaders = new HashMap<>();
    public final ConfigSource fetchedConfigsCache = new ConfigSource();
    public final Executor executor = SameThreadExecutor.INSTANCE;

    public RemoteConfigClient(FetchMetadata metadata) {
        this.metadata = metadata;
    }
}
