/*
 * Wraps a non-null Throwable as the failed outcome stored in Result. Two Failures are equal when
 * their exceptions are equal, and the hash and text come from the exception, for example
 * Failure(java.io.IOException).
 */
package app.util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "exception");
        this.exception = th;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof Failure) {
            if (Intrinsics.areEqual(this.exception, ((Failure) obj).exception)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        return this.exception.hashCode();
    }

    public final String toString() {
        return "Failure(" + this.exception + ")";
    }
}
