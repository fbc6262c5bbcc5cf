/*
 * A Comparator over Comparable values. Direction 0 compares a to b in natural order, and any other
 * value swaps the operands to give reverse order. Two shared instances cover both cases, and
 * reversed() returns the other shared instance instead of wrapping this one.
 */
package app.util.comparison;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class ComparableOrder implements Comparator {
    public static final ComparableOrder NATURAL_ORDER = new ComparableOrder(0);
    public static final ComparableOrder REVERSE_ORDER = new ComparableOrder(1);
    public final int direction;

    public ComparableOrder(int direction) {
        this.direction = direction;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.direction) {
            case 0:
                Comparable comparable = (Comparable) a;
                Comparable comparable2 = (Comparable) b;
                // The Kotlin checks throw on a null argument before compareTo runs. For example,
                // compare(2, 5) is negative here and positive under REVERSE_ORDER.
                Intrinsics.checkNotNullParameter(comparable, "a");
                Intrinsics.checkNotNullParameter(comparable2, "b");
                return comparable.compareTo(comparable2);
            default:
                Comparable comparable3 = (Comparable) a;
                Comparable comparable4 = (Comparable) b;
                Intrinsics.checkNotNullParameter(comparable3, "a");
                Intrinsics.checkNotNullParameter(comparable4, "b");
                return comparable4.compareTo(comparable3);
        }
    }

    @Override
    public final Comparator reversed() {
        switch (this.direction) {
            case 0:
                return REVERSE_ORDER;
            default:
                return NATURAL_ORDER;
        }
    }
}
