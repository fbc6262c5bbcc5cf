/*
 * A TimerTask that calls d() on the b field of the ad unit given at construction each time the
 * timer fires it.
 */
package app.adunit.tasks;

import java.util.TimerTask;

public final class AdUnitTimerTask extends TimerTask {
    public final com.ironsource.mediationsdk.adunit.c.a_2 adUnit;

    public AdUnitTimerTask(com.ironsource.mediationsdk.adunit.c.a_2 adUnit) {
        this.adUnit = adUnit;
    }

    @Override
    public final void run() {
        this.adUnit.b.d();
    }
}
