/*
 * Represents one fixed version. Every instance gets the same code and prints as 2.1.20, so any two
 * Versions compare as 0 and are equal.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

public final class Version implements Comparable {
    public final int code;

    public Version() {
        this.code = 131348;
    }

    public final int compareTo(Object obj) {
        Version other = (Version) obj;
        Intrinsics.checkNotNullParameter(other, "other");
        // Plain subtraction of the codes, negative when this code is smaller. Because the code is
        // fixed, the result is always 0.
        return this.code - other.code;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        Version version = obj instanceof Version ? (Version) obj : null;
        if (version == null) {
            return false;
        }
        return this.code == version.code;
    }

    public final int hashCode() {
        return this.code;
    }

    public final String toString() {
        return "2.1.20";
    }

    public static final Version current = new Version();
}
