package usecase;

public final class ClearChannelHistoryResult extends Result {
    public ClearChannelHistoryResult(Object data) {
        super(data);
    }

    public ClearChannelHistoryResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
