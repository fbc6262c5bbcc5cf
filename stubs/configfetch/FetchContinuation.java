// Stand-in for Firebase Remote Config's fetch step: there is no server here, so every fetch fails as an unreachable server would.
package configfetch;

import java.io.IOException;
import java.util.Map;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import configdata.ConfigSnapshot;

public final class FetchContinuation implements Continuation<ConfigSnapshot, Task<ConfigSnapshot>> {
    public final RemoteConfigClient client;
    public final long minimumFetchInterval;
    public final Map<String, String> headers;

    public FetchContinuation(RemoteConfigClient client, long minimumFetchInterval, Map<String, String> headers) {
        this.client = client;
        this.minimumFetchInterval = minimumFetchInterval;
        this.headers = headers;
    }

    @Override
    public Task<ConfigSnapshot> then(Task<ConfigSnapshot> cachedFetch) {
        return Tasks.forException(new IOException("The client had an error while calling the backend: server unreachable"));
    }
}
