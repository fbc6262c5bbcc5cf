/*
 * Holds either a success value or a Failure wrapping an exception, in a single field. A stored
 * Failure marks the failed case.
 */
package app.util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Result implements Serializable {
    public final Object value;

    public Result(Object value) {
        this.value = value;
    }

    /**
     * Takes the raw stored value, not a Result, and returns the exception only when that value is
     * a Failure.
     */
    public static final Throwable exceptionOrNull(Object obj) {
        if (obj instanceof Failure) {
            return ((Failure) obj).exception;
        }
        return null;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof Result) {
            if (Intrinsics.areEqual(this.value, ((Result) obj).value)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        Object obj = this.value;
        if (obj == null) {
            return 0;
        }
        return obj.hashCode();
    }

    /**
     * Prints Success(42) for a value of 42, or the Failure's own text for a failure.
     */
    public final String toString() {
        Object obj = this.value;
        if (obj instanceof Failure) {
            return ((Failure) obj).toString();
        }
        return "Success(" + obj + ")";
    }
}
