/*
 * Tags the outcome of removing a favourite article for subscribers that match by class.
 */
package usecase;

public final class RemoveFavoriteArticleResult extends Result {
    public RemoveFavoriteArticleResult(Object data) {
        super(data);
    }

    public RemoveFavoriteArticleResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
