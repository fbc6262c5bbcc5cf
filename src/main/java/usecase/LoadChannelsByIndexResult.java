package usecase;

public final class LoadChannelsByIndexResult extends Result {
    public LoadChannelsByIndexResult(Object data) {
        super(data);
    }

    public LoadChannelsByIndexResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
