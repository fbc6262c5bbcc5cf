/*
 * Tags the outcome of loading the last used channel for subscribers that match by class.
 */
package usecase;

public final class LoadLastUsedChannelResult extends Result {
    public LoadLastUsedChannelResult(Object data) {
        super(data);
    }

    public LoadLastUsedChannelResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
