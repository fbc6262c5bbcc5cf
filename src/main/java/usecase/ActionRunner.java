/*
 * Hands each command to a shared cached thread pool, which reuses idle threads and starts new ones
 * as needed. What gets posted is whatever execute returns, so commands report failure inside a
 * Result rather than by throwing.
 */
package usecase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs a command off the main thread and posts its result on the default EventBus, where the
 * screens' subscribers receive it by its class.
 */
public final class ActionRunner {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private ActionRunner() {
    }

    public static void run(final Command command, final Object arg) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(command.execute(arg));
            }
        });
    }
}
