package usecase;

public final class LoadLastBrowsedChannelResult extends Result {
    public LoadLastBrowsedChannelResult(Object data) {
        super(data);
    }

    public LoadLastBrowsedChannelResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
