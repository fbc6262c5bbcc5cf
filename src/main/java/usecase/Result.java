/*
 * Holds either data with success true, or an exception with a flag chosen by the caller. isSuccess
 * reads that flag.
 */
package usecase;

/**
 * What a command hands back: its data on success, or the exception on failure. Subscribers tell the
 * commands' results apart by their class.
 */
public class Result {
    public final Object data;
    public final Exception exception;
    private final boolean success;

    public Result(Object data) {
        this.data = data;
        this.exception = null;
        this.success = true;
    }

    /**
     * data is always null here. success is whatever the caller passes, so this form does not force
     * false.
     */
    public Result(Exception exception, boolean success) {
        this.data = null;
        this.exception = exception;
        this.success = success;
    }

    public final boolean isSuccess() {
        return success;
    }
}
