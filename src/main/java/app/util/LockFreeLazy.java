package app.util;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import functions.Initializer;

public final class LockFreeLazy implements Lazy, Serializable {
    public static final AtomicReferenceFieldUpdater valueUpdater;
    public volatile Initializer initializer;
    // Field name is looked up reflectively by valueUpdater.
    public volatile Object b;

    static {
        valueUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeLazy.class, Object.class, "b");
    }

    @Override // app.util.Lazy
    public final Object getValue() {
        Object obj = this.b;
        Uninitialized uninitialized = Uninitialized.UNINITIALIZED;
        if (obj != uninitialized) {
            return obj;
        }
        Initializer initializer = this.initializer;
        if (initializer != null) {
            // Several threads can run the initializer at once; only the first value stored is
            // kept, and the other results are discarded.
            Object invoke = initializer.invoke();
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = valueUpdater;
            do {
                if (atomicReferenceFieldUpdater.compareAndSet(this, uninitialized, invoke)) {
                    // Dropping the initializer after a successful store releases whatever it
                    // captured.
                    this.initializer = null;
                    return invoke;
                }
            } while (atomicReferenceFieldUpdater.get(this) == uninitialized);
        }
        return this.b;
    }

    public final String toString() {
        if (this.b != Uninitialized.UNINITIALIZED) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
