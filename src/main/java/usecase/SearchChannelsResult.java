package usecase;

public final class SearchChannelsResult extends Result {
    public SearchChannelsResult(Object data) {
        super(data);
    }

    public SearchChannelsResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
