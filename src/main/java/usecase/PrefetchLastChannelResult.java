package usecase;

public final class PrefetchLastChannelResult extends Result {
    public PrefetchLastChannelResult(Object data) {
        super(data);
    }

    public PrefetchLastChannelResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
