/*
 * Tags the outcome of unmuting an article for subscribers that match by class.
 */
package usecase;

public final class UnmuteArticleResult extends Result {
    public UnmuteArticleResult(Object data) {
        super(data);
    }

    public UnmuteArticleResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
