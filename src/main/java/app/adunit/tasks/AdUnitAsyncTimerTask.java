/*
 * Runs when its timer fires: it logs a verbose line built from the held ad unit, then gives that
 * unit to an AdUnitBackgroundTask that runs on AsyncTask's shared executor.
 */
package app.adunit.tasks;

import android.os.AsyncTask;

import com.ironsource.mediationsdk.logger.IronLog;

import java.util.TimerTask;

public final class AdUnitAsyncTimerTask extends TimerTask {
    public final com.ironsource.mediationsdk.adunit.c.d_2 adUnit;

    public AdUnitAsyncTimerTask(com.ironsource.mediationsdk.adunit.c.d_2 adUnit) {
        this.adUnit = adUnit;
    }

    @Override
    public final void run() {
        IronLog.INTERNAL.verbose(this.adUnit.b((String) null));
        AdUnitBackgroundTask task = new AdUnitBackgroundTask();
        task.adUnit = this.adUnit;
        // The unit is set on the task before execute, so it is in place when the task runs on
        // another thread.
        AsyncTask.execute(task);
    }
}
