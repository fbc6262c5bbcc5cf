/*
 * Initializes one network's adapter for an ad unit and logs the running thread's name before and
 * after. It builds AdData from the network settings and the unit's data, looks up the adapter
 * through c_2.a(), and calls init with the application context and a null listener.
 */
package app.adunit.tasks;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.adunit.adapter.internal.AdapterBaseInterface;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.model.NetworkSettings;

public final class ProviderInitTask implements Runnable {
    public NetworkSettings settings;
    public com.ironsource.mediationsdk.adunit.c.d_2 adUnit;

    @Override
    public final void run() {
        com.ironsource.mediationsdk.adunit.c.d_2 adUnit = this.adUnit;
        NetworkSettings networkSettings = this.settings;
        IronLog.INTERNAL.verbose(adUnit.b("Start initializing provider " + networkSettings.getProviderInstanceName() + " on thread " + Thread.currentThread().getName()));
        com.ironsource.mediationsdk.adunit.c.a.a_2 adUnitData = adUnit.p;
        AdData adData = adUnit.a(networkSettings, adUnitData.b());
        AdapterBaseInterface adapter = com.ironsource.mediationsdk.c_2.a().a(networkSettings, adUnitData.a());
        // If no adapter is found, init is skipped without an error, and the done line is still
        // logged.
        if (adapter != null) {
            try {
                adapter.init(adData, ContextProvider.getInstance().getApplicationContext(), null);
            } catch (Exception e) {
                adUnit.t.g.n("initProvider - exception while calling networkAdapter.init with " + networkSettings.getProviderName() + " - " + e);
            }
        }
        IronLog.INTERNAL.verbose(adUnit.b("Done initializing provider " + networkSettings.getProviderInstanceName() + " on thread " + Thread.currentThread().getName()));
    }
}
