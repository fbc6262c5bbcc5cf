/*
 * Tags the outcome of muting an article for subscribers that match by class.
 */
package usecase;

public final class MuteArticleResult extends Result {
    public MuteArticleResult(Object data) {
        super(data);
    }

    public MuteArticleResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
