/*
 * A Timber tree that forwards warnings and errors to the Android log and drops every lower
 * priority.
 */
package analytics;

import android.util.Log;

import timber.log.Timber;

/**
 * The logging tree planted at start: warnings and errors go to the crash log (the device log
 * here), debug and info output is dropped.
 */
public final class ReportingTree extends Timber.Tree {
    /**
     * The argument is not kept.
     */
    public ReportingTree(int kind) {
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority < Log.WARN) {
            return;
        }
        // A missing tag falls back to a fixed one.
        Log.println(priority, tag != null ? tag : "BulkNavi", message);
    }
}
