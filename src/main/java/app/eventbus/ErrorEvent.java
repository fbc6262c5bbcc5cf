/*
 * Immutable record of a thrown error, the event being handled when it happened, and the object it
 * came from.
 */
package app.eventbus;

public final class ErrorEvent {
   public final Object origin;
   public final Throwable throwable;
   public final Object event;

   public ErrorEvent(Throwable throwable, Object event, Object origin) {
      this.throwable = throwable;
      this.event = event;
      this.origin = origin;
   }
}
