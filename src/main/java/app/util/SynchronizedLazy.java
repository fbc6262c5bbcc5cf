package app.util;

import java.io.Serializable;

import functions.Initializer;

import m4.h;

public final class SynchronizedLazy implements Lazy, Serializable {
    public Initializer initializer;
    public final Object lock;
    public volatile Object value;

    public SynchronizedLazy(Initializer initializer) {
        h.e(initializer, "initializer");
        this.initializer = initializer;
        this.value = Uninitialized.UNINITIALIZED;
        this.lock = this;
    }

    @Override // app.util.Lazy
    public final Object getValue() {
        Object obj;
        Object obj2 = this.value;
        Uninitialized uninitialized = Uninitialized.UNINITIALIZED;
        // The fast path reads the volatile field without locking, so only the first callers
        // contend for the lock.
        if (obj2 != uninitialized) {
            return obj2;
        }
        synchronized (this.lock) {
            obj = this.value;
            // Checked again under the lock so the initializer runs at most once. If it throws,
            // value stays UNINITIALIZED and the next call retries.
            if (obj == uninitialized) {
                Initializer initializer = this.initializer;
                h.b(initializer);
                obj = initializer.invoke();
                this.value = obj;
                // Safe to clear, because later calls never get past the value check.
                this.initializer = null;
            }
        }
        return obj;
    }

    public final String toString() {
        if (this.value != Uninitialized.UNINITIALIZED) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
