/*
 * Tags the outcome of prefetching the home channel for subscribers that match by class.
 */
package usecase;

public final class PrefetchHomeChannelResult extends Result {
    public PrefetchHomeChannelResult(Object data) {
        super(data);
    }

    public PrefetchHomeChannelResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
