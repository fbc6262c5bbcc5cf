package usecase;

public final class SaveLastBrowsedChannelResult extends Result {
    public SaveLastBrowsedChannelResult(Object data) {
        super(data);
    }

    public SaveLastBrowsedChannelResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
