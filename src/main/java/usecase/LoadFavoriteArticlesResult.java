package usecase;

public final class LoadFavoriteArticlesResult extends Result {
    public LoadFavoriteArticlesResult(Object data) {
        super(data);
    }

    public LoadFavoriteArticlesResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
