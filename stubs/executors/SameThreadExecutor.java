// Stand-in for Firebase's direct executor (FirebaseExecutors.directExecutor()): runs each task at once on the calling thread.
package executors;

import java.util.concurrent.Executor;

public enum SameThreadExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
