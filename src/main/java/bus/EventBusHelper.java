/*
 * Static wrappers that add or remove a subscriber on the process-wide default EventBus; each
 * register needs a matching unregister.
 */
package bus;

import org.greenrobot.eventbus.EventBus;

/** Registers the screens on the default EventBus. */
public final class EventBusHelper {
    private EventBusHelper() {
    }

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
