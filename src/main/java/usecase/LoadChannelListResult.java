/*
 * Tags a channel-list load's outcome; the list or the exception is carried in Result.
 */
package usecase;

public final class LoadChannelListResult extends Result {
    public LoadChannelListResult(Object data) {
        super(data);
    }

    public LoadChannelListResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
