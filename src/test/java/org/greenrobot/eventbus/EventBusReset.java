/*
 * Sits in EventBus's own package so it can null the package-private default instance; the next
 * getDefault() then builds a new bus.
 */
package org.greenrobot.eventbus;

/**
 * Robolectric clears the main looper after each test; a main-thread delivery still queued then
 * leaves the default bus's poster waiting for a message that never comes. Tests start on a new bus.
 */
public final class EventBusReset {
    private EventBusReset() {
    }

    public static void reset() {
        EventBus.defaultInstance = null;
    }
}
