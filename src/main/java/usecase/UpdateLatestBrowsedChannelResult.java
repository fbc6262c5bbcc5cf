/*
 * Tags the outcome of updating the latest browsed channel for subscribers that match by class.
 */
package usecase;

public final class UpdateLatestBrowsedChannelResult extends Result {
    public UpdateLatestBrowsedChannelResult(Object data) {
        super(data);
    }

    public UpdateLatestBrowsedChannelResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
