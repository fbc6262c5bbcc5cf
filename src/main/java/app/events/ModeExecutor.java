/*
 * Runs each task on the calling thread before execute returns when kind is 0, as for direct. Any
 * other kind starts a new thread for each task.
 */
package app.events;

import java.util.concurrent.Executor;

public final class ModeExecutor implements Executor {
    public final int kind;

    public static final ModeExecutor direct = new ModeExecutor(0);

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0: runnable.run();           break;
            default:  new Thread(runnable).start(); break;
        }
    }

    public ModeExecutor(int kind) {
        this.kind = kind;
    }
}
