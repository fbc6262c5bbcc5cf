/*
 * Pools up to four reusable m_2 state objects, with every pool access locked on the pool array.
 * obtainState hands out a pooled state or a new one. releaseState copies out the state's collected
 * list, empties its collections, and returns the state to a free slot.
 */
package app.eventbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class HolderPool {
   public static final ConcurrentHashMap finderCache = new ConcurrentHashMap();
   public static final com.google.android.gms.common.api.internal.m_2[] pool = new com.google.android.gms.common.api.internal.m_2[4];

   public static ArrayList releaseState(com.google.android.gms.common.api.internal.m_2 state) {
      // The copy is taken before clearing, so the returned list outlives the state's reuse.
      ArrayList methods = new ArrayList((ArrayList)state.b);
      ((ArrayList)state.b).clear();
      ((HashMap)state.c).clear();
      ((HashMap)state.d).clear();
      StringBuilder keyBuilder = (StringBuilder)state.e;
      keyBuilder.setLength(0);
      state.f = null;
      state.a = false;
      synchronized(pool) {
         int index = 0;

         while(true) {
            // When all four slots are taken, the state is not pooled and is left for garbage
            // collection.
            if(index >= 4) {
               break;
            }

            if(pool[index] == null) {
               pool[index] = state;
               break;
            }

            ++index;
         }

         return methods;
      }
   }

   public static com.google.android.gms.common.api.internal.m_2 obtainState() {
      synchronized(pool) {
         int index = 0;

         while(index < 4) {
            com.google.android.gms.common.api.internal.m_2 state = pool[index];
            if(state != null) {
               // Nulling the slot under the lock means two callers never get the same state.
               pool[index] = null;
               return state;
            }

            ++index;
         }
      }

      return new com.google.android.gms.common.api.internal.m_2();
   }
}
