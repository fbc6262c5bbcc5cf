/*
 * Holds two Optional sides that are themselves never null; a null argument just makes that side
 * empty, and the factories fill at most one side.
 */
package optional;

public final class OptionalPair {
    public final Optional left;
    public final Optional right;

    public static OptionalPair ofLeft(Object left) {
        return new OptionalPair(left, null);
    }

    public static OptionalPair ofRight(Object right) {
        return new OptionalPair(null, right);
    }

    public static OptionalPair empty() {
        return new OptionalPair(null, null);
    }

    public OptionalPair(Object left, Object right) {
        this.left = new Optional(left);
        this.right = new Optional(right);
    }
}
