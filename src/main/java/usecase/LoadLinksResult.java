/*
 * Tags a link load's outcome for subscribers that match by class.
 */
package usecase;

public final class LoadLinksResult extends Result {
    public LoadLinksResult(Object data) {
        super(data);
    }

    public LoadLinksResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
