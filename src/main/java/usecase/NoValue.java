/*
 * A single instance, so results carrying it can be compared by identity.
 */
package usecase;

/** The data of a successful command that has nothing to hand back. */
public final class NoValue {
    public static final NoValue INSTANCE = new NoValue();

    private NoValue() {
    }
}
