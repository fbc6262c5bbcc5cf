/*
 * Tags the outcome of an article load so subscribers can match it by class.
 */
package usecase;

public final class LoadArticlesResult extends Result {
    public LoadArticlesResult(Object data) {
        super(data);
    }

    public LoadArticlesResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
