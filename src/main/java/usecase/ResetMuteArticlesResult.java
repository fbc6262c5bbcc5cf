/*
 * Tags the outcome of clearing all muted articles for subscribers that match by class.
 */
package usecase;

public final class ResetMuteArticlesResult extends Result {
    public ResetMuteArticlesResult(Object data) {
        super(data);
    }

    public ResetMuteArticlesResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
