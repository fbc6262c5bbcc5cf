/*
 * Timer task that, each time it fires, makes three calls on the held session object in a fixed
 * order, ending by running its b field.
 */
package session;

import java.util.TimerTask;

public final class SessionTimerTask extends TimerTask {
    public final com.ironsource.lifecycle.a.a_2 session;

    public SessionTimerTask(com.ironsource.lifecycle.a.a_2 session) {
        this.session = session;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        com.ironsource.lifecycle.a.a_2 session = this.session;
        session.a.b(session.f);
        session.c.c();
        session.b.run();
    }
}
