/*
 * Tags the outcome of updating article sources for subscribers that match by class.
 */
package usecase;

public final class UpdateArticleSourcesResult extends Result {
    public UpdateArticleSourcesResult(Object data) {
        super(data);
    }

    public UpdateArticleSourcesResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
