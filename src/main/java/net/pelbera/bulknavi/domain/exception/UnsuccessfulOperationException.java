/*
 * Concrete checked exception under DomainException; its three constructors forward an optional
 * message or cause unchanged.
 */
package net.pelbera.bulknavi.domain.exception;

public class UnsuccessfulOperationException extends DomainException {
    public UnsuccessfulOperationException() {
    }

    public UnsuccessfulOperationException(String message) {
        super(message);
    }

    public UnsuccessfulOperationException(Throwable cause) {
        super(cause);
    }
}
