/*
 * Computes a value once, on the first getValue call, and caches it. The initializer runs under a
 * lock on this object, so threads making a first call at the same time wait instead of running it
 * again.
 */
package app.util;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class SynchronizedLazy implements Lazy, Serializable {
    public Function0 initializer;
    public final Object lock;
    public volatile Object value;

    public SynchronizedLazy(Function0 initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
        this.lock = this;
    }

    @Override
    public final Object getValue() {
        Object result;
        Object current = this.value;
        Object uninitialized = UNINITIALIZED_VALUE.INSTANCE;
        // This is the fast path without a lock. Because value is volatile, a stored result is
        // visible to other threads.
        if (current != uninitialized) {
            return current;
        }
        synchronized (this.lock) {
            result = this.value;
            // The value is checked again under the lock, because another thread may have stored it
            // while this one waited.
            if (result == uninitialized) {
                Function0 initializer = this.initializer;
                Intrinsics.checkNotNull(initializer);
                result = initializer.invoke();
                this.value = result;
                // The initializer is dropped after use. If it throws, value stays unset and the
                // next call tries again.
                this.initializer = null;
            }
        }
        return result;
    }

    @Override
    public final boolean isInitialized() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE;
    }

    public final String toString() {
        if (this.value != UNINITIALIZED_VALUE.INSTANCE) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
