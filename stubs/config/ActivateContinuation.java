// Stand-in for Firebase Remote Config's "then activate" continuation of fetchAndActivate().
package config;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import remoteconfig.RemoteConfig;

@SuppressWarnings("rawtypes")
public final class ActivateContinuation implements SuccessContinuation {
    public final RemoteConfig remoteConfig;

    public ActivateContinuation(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public Task then(Object unused) {
        return remoteConfig.activate();
    }
}
