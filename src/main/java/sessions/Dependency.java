/*
 * Pairs a fixed mutex with a subscriber that can be assigned later; equals, hashCode and toString
 * are all built from both fields.
 */
package sessions;

import m4.h;
import subscribers.Subscriber;

public final class Dependency {
    public final D4.d_2 mutex;
    public Subscriber subscriber;

    public Dependency(D4.d_2 mutex) {
        this.mutex = mutex;
        this.subscriber = null;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Dependency)) {
            return false;
        }
        Dependency dependency = (Dependency) obj;
        return this.mutex.equals(dependency.mutex) && h.a(this.subscriber, dependency.subscriber);
    }

    /**
     * Because subscriber is mutable, the hash changes when it is reassigned; a null subscriber
     * adds 0, leaving mutex.hashCode() * 31.
     */
    public final int hashCode() {
        int hashCode = this.mutex.hashCode() * 31;
        Subscriber subscriber = this.subscriber;
        return hashCode + (subscriber == null ? 0 : subscriber.hashCode());
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Dependency(mutex=");
        sb.append(this.mutex);
        sb.append(", subscriber=");
        return sb.append(this.subscriber).append(")").toString();
    }
}
