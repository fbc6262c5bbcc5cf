/*
 * Computes a value on the first getValue call and caches it without locking, using a
 * compare-and-set on field b that starts from the UNINITIALIZED_VALUE sentinel. Several threads
 * may run the initializer at the same time, but only the first stored result is kept and returned
 * to all of them.
 */
package app.util;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;

public final class LockFreeLazy implements Lazy, Serializable {
    public static final AtomicReferenceFieldUpdater valueUpdater;
    public volatile Function0 initializer;
    // Field name is looked up reflectively by valueUpdater.
    public volatile Object b;

    static {
        valueUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeLazy.class, Object.class, "b");
    }

    public LockFreeLazy(Function0 initializer) {
        this.initializer = initializer;
        this.b = UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public final Object getValue() {
        Object current = this.b;
        Object uninitialized = UNINITIALIZED_VALUE.INSTANCE;
        if (current != uninitialized) {
            return current;
        }
        // initializer is set to null only after a successful store, so a null here means the value
        // is already in b.
        Function0 initializer = this.initializer;
        if (initializer != null) {
            Object newValue = initializer.invoke();
            AtomicReferenceFieldUpdater updater = valueUpdater;
            do {
                if (updater.compareAndSet(this, uninitialized, newValue)) {
                    this.initializer = null;
                    return newValue;
                }
            } while (updater.get(this) == uninitialized);
        }
        return this.b;
    }

    @Override
    public final boolean isInitialized() {
        return this.b != UNINITIALIZED_VALUE.INSTANCE;
    }

    /**
     * getValue is called only when a value is present, so printing never runs the initializer.
     */
    public final String toString() {
        if (this.b != UNINITIALIZED_VALUE.INSTANCE) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
