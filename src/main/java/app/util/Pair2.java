/*
 * Holds two values of any type, either of which may be null, and compares them by value as a pair.
 */
package app.util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair2 implements Serializable {
    public final Object first;
    public final Object second;

    public Pair2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair2)) {
            return false;
        }
        Pair2 with = (Pair2) other;
        if (!Intrinsics.areEqual(this.first, with.first)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.second, with.second)) {
            return false;
        }
        return true;
    }

    /**
     * Computes 31 times the first hash plus the second, with null counting as 0. Hashes 2 and 5
     * give 2*31+5 = 67, and (null, 5) gives 5.
     */
    public final int hashCode() {
        Object firstPart = this.first;
        int firstHash = (firstPart == null ? 0 : firstPart.hashCode()) * 31;
        Object secondPart = this.second;
        int secondHash = 0;
        if (secondPart != null) {
            secondHash = secondPart.hashCode();
        }
        return firstHash + secondHash;
    }

    /**
     * Prints as (first, second), and a null part prints as null.
     */
    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
