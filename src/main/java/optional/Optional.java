/*
 * Wraps one value that may be null, treating null as absent. get throws NotPresentException when
 * the value is absent, isPresent and isEmpty test for null, and ifPresent calls the consumer only
 * with a non-null value.
 */
package optional;

import jp.supership.sscore.type.Optional$NotPresentException;

public final class Optional {
    public final Object value;

    public static Optional empty() {
        return new Optional(null);
    }

    public Optional(Object value) {
        this.value = value;
    }

    public final Object get() throws Optional$NotPresentException {
        Object value = this.value;
        if (value == null) {
            throw new Optional$NotPresentException();
        }
        return value;
    }

    public final boolean isPresent() {
        return value != null;
    }

    public final void ifPresent(ValueConsumer consumer) {
        Object value = this.value;
        if (value != null) {
            consumer.accept(value);
        }
    }

    public final boolean isEmpty() {
        return value == null;
    }

    @Override
    public final String toString() {
        // An empty wrapper prints as Optional.empty, and a value of 3 prints as Optional(3).
        return value == null ? "Optional.empty" : "Optional(" + value + ")";
    }
}
