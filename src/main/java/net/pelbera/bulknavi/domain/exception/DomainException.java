/*
 * Abstract checked-exception base; each constructor hands its message or cause straight to
 * Exception.
 */
package net.pelbera.bulknavi.domain.exception;

public abstract class DomainException extends Exception {
    public DomainException() {
    }

    public DomainException(String message) {
        super(message);
    }

    public DomainException(Throwable cause) {
        super(cause);
    }
}
