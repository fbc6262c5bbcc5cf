/*
 * Tags an image save's outcome for subscribers that match by class.
 */
package usecase;

public final class SaveImageResult extends Result {
    public SaveImageResult(Object data) {
        super(data);
    }

    public SaveImageResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
