/*
 * Describes one subscriber method: the reflected method, its event type, and delivery options.
 * Equality rests on a lazily built string of declaring class, method name and event type.
 */
package app.eventbus;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

public final class SubscriberMethod {
   public String methodString;
   public final Method method;
   public final ThreadMode threadMode;
   public final Class eventType;
   public final int priority;
   public final boolean sticky;

   public SubscriberMethod(Method method, Class eventType, ThreadMode threadMode, int priority, boolean sticky) {
      this.method = method;
      this.threadMode = threadMode;
      this.eventType = eventType;
      this.priority = priority;
      this.sticky = sticky;
   }

   /**
    * Built once under the object lock, e.g. class a.B with onEvent taking a.Ev gives
    * "a.B#onEvent(a.Ev".
    */
   public final synchronized void initMethodString() {
      if(this.methodString == null) {
         StringBuilder builder = new StringBuilder(64);
         builder.append(this.method.getDeclaringClass().getName());
         builder.append('#');
         builder.append(this.method.getName());
         builder.append('(');
         builder.append(this.eventType.getName());
         this.methodString = builder.toString();
      }

   }

   public final boolean equals(Object other) {
      if(other == this) {
         return true;
      } else {
         if(other instanceof SubscriberMethod) {
            // Both strings are built on demand before comparing, so the same class, name and event
            // type match even across different Method instances.
            this.initMethodString();
            ((SubscriberMethod)other).initMethodString();
            return this.methodString.equals(((SubscriberMethod)other).methodString);
         }

         return false;
      }
   }

   public final int hashCode() {
      // Method.hashCode depends only on the declaring class and name, so it agrees with equals.
      return this.method.hashCode();
   }
}
