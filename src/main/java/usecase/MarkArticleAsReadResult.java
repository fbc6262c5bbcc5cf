/*
 * Tags the outcome of marking an article read for subscribers that match by class.
 */
package usecase;

public final class MarkArticleAsReadResult extends Result {
    public MarkArticleAsReadResult(Object data) {
        super(data);
    }

    public MarkArticleAsReadResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
