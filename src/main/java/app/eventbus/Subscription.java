/*
 * Pairs a subscriber object with one of its subscriber methods; two subscriptions are equal only
 * for the same subscriber instance and equal methods.
 */
package app.eventbus;

public final class Subscription {
   public final Object subscriber;
   public final SubscriberMethod subscriberMethod;
   /**
    * Starts true; volatile, so a change made on one thread is seen on others.
    */
   public volatile boolean active;

   public Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
      this.subscriber = subscriber;
      this.subscriberMethod = subscriberMethod;
      this.active = true;
   }

   public final boolean equals(Object other) {
      if(other instanceof Subscription) {
         Subscription otherSubscription = (Subscription)other;
         if(this.subscriber == otherSubscription.subscriber && this.subscriberMethod.equals(otherSubscription.subscriberMethod)) {
            return true;
         }
      }

      return false;
   }

   public final int hashCode() {
      // Uses the cached method string that initMethodString fills in.
      return this.subscriber.hashCode() + this.subscriberMethod.methodString.hashCode();
   }
}
