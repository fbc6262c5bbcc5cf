/*
 * Pooled record tying an event to the subscription it is to be delivered to, with next for
 * chaining records.
 */
package app.eventbus;

import java.util.ArrayList;

public final class PendingPost {
   public static final ArrayList pendingPostPool = new ArrayList();
   public Object event;
   public Subscription subscription;
   public PendingPost next;

   public static PendingPost obtainPendingPost(Subscription subscription, Object event) {
      ArrayList pool = pendingPostPool;
      // The pool is checked and taken from under its lock, so two threads never receive the same
      // record.
      synchronized(pool) {
         int size = pool.size();
         if(size > 0) {
            // reuse the last pooled instance
            PendingPost pendingPost = (PendingPost)pool.remove(size - 1);
            pendingPost.event = event;
            pendingPost.subscription = subscription;
            // next is cleared so a reused record does not keep a stale chain.
            pendingPost.next = null;
            return pendingPost;
         }
      }

      // Empty pool: a new record is made, and its next starts null by default.
      PendingPost pendingPost = new PendingPost();
      pendingPost.event = event;
      pendingPost.subscription = subscription;
      return pendingPost;
   }
}
