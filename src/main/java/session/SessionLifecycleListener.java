package session;

import com.ironsource.lifecycle.c_2;

/**
 * Each callback writes the current time before calling into the session, so the session sees the
 * state already updated.
 */
public final class SessionLifecycleListener implements c_2 {
    public com.ironsource.lifecycle.a.a_2 session;

    // Records the current time in the session state and hands the stored value back to the session.
    @Override // com.ironsource.lifecycle.c_2
    public final void a() {
        com.ironsource.lifecycle.a.a_2 session = this.session;
        session.c.c(System.currentTimeMillis());
        session.c(session.c.b());
    }

    // Records the current time in the session state before notifying the session.
    @Override // com.ironsource.lifecycle.c_2
    public final void b() {
        com.ironsource.lifecycle.a.a_2 session = this.session;
        session.c.b(System.currentTimeMillis());
        session.b();
    }
}
