/*
 * Tags the outcome of saving a favourite article for subscribers that match by class.
 */
package usecase;

public final class SaveFavoriteArticleResult extends Result {
    public SaveFavoriteArticleResult(Object data) {
        super(data);
    }

    public SaveFavoriteArticleResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
