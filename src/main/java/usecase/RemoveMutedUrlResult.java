package usecase;

public final class RemoveMutedUrlResult extends Result {
    public RemoveMutedUrlResult(Object data) {
        super(data);
    }

    public RemoveMutedUrlResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
