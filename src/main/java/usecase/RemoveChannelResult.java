package usecase;

public final class RemoveChannelResult extends Result {
    public RemoveChannelResult(Object data) {
        super(data);
    }

    public RemoveChannelResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
