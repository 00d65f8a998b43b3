/*
 * Routes published data to listeners on a background thread. Listeners are kept in one set per
 * key. publish queues one EventDispatchTask per registered key on a single-thread executor, so the
 * tasks run one at a time in the order they were queued.
 */
package app.leap;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.EventDispatchTask;
import unnamed.MainHandler;

public class EventBus {
   public static final Handler mainHandler = new MainHandler(Looper.getMainLooper());
   private Map<String, Set<Listener>> listeners = new ConcurrentHashMap<>();
   private ExecutorService executor;

   public EventBus() {
      this.executor = Executors.newSingleThreadExecutor();
   }

   public void subscribe(String key, Listener listener) {
      // The lock stops two subscribers of a new key from each creating a set and one overwriting
      // the other.
      synchronized(this.listeners) {
         Set<Listener> s;
         if(this.listeners.containsKey(key)) {
            s = this.listeners.get(key);
            s.add(listener);
         } else {
            s = new HashSet<>();
            s.add(listener);
         }

         this.listeners.put(key, s);
      }
   }

   public void publish(String key, Object data) {
      Iterator<Map.Entry<String, Set<Listener>>> iterator = this.listeners.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<String, Set<Listener>> entry = iterator.next();
         this.executor.execute(new EventDispatchTask(this, entry, key, data));
      }

   }
}
