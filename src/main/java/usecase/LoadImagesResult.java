/*
 * Tags an image load's outcome for subscribers that match by class.
 */
package usecase;

public final class LoadImagesResult extends Result {
    public LoadImagesResult(Object data) {
        super(data);
    }

    public LoadImagesResult(Exception exception, boolean success) {
        super(exception, success);
    }
}
