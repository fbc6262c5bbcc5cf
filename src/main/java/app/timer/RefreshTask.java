/*
 * Timer task that, on each run, calls b() on the listener's c field when that field is set, and
 * otherwise does nothing.
 */
package app.timer;

import com.ironsource.mediationsdk.b.b_2;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {
    public final b_2 listener;

    public RefreshTask(b_2 listener) {
        this.listener = listener;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        b_2.a_2 timerTask = this.listener.c;
        if (timerTask != null) {
            timerTask.b();
        }
    }
}
