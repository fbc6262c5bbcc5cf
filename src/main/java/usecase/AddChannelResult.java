package usecase;

public final class AddChannelResult extends Result {
    public AddChannelResult(Object data) {
        super(data);
    }

    public AddChannelResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
