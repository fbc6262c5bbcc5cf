/*
 * Tags the outcome of loading the home channel for subscribers that match by class.
 */
package usecase;

public final class LoadHomeChannelResult extends Result {
    public LoadHomeChannelResult(Object data) {
        super(data);
    }

    public LoadHomeChannelResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
