/*
 * Tags the outcome of saving the home channel for subscribers that match by class.
 */
package usecase;

public final class SaveHomeChannelResult extends Result {
    public SaveHomeChannelResult(Object data) {
        super(data);
    }

    public SaveHomeChannelResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
