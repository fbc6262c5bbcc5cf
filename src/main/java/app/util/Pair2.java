package app.util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair2 implements Serializable {
    public final Object first;
    public final Object second;

    public Pair2(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2 with = (Pair2) obj;
        if (!Intrinsics.areEqual(this.first, with.first)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.second, with.second)) {
            return false;
        }
        return true;
    }

    /**
     * A null part hashes as 0. For example, part hashes 1 and 2 give 1*31+2 = 33, so the order of
     * the parts changes the hash.
     */
    public final int hashCode() {
        Object obj = this.first;
        int i = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this.second;
        int i2 = 0;
        if (obj2 != null) {
            i2 = obj2.hashCode();
        }
        return i + i2;
    }

    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
