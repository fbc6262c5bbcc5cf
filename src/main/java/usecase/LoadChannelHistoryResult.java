/*
 * Tags the outcome of loading channel history so subscribers can match it by class.
 */
package usecase;

public final class LoadChannelHistoryResult extends Result {
    public LoadChannelHistoryResult(Object data) {
        super(data);
    }

    public LoadChannelHistoryResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
