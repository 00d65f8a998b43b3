/*
 * Delivers one event to the listener set stored in one map entry, but only when the entry's key
 * equals the event name. Each listener's onEvent runs on the thread that runs this task.
 * Afterwards a message carrying the value and the same listener set is posted to
 * EventBus.mainHandler.
 */
package unnamed;

import android.os.Message;
import android.util.Pair;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.leap.EventBus;
import app.leap.Listener;

public class EventDispatchTask implements Runnable {

    // listener pair
    final Map.Entry listenerEntry;
    final String eventName;
    final Object eventValue;
    final EventBus owner;

    public EventDispatchTask(EventBus owner, Map.Entry entry, String eventName, Object eventValue) {
        this.owner = owner;
        this.listenerEntry = entry;
        this.eventName     = eventName;
        this.eventValue    = eventValue;
    }

    @Override
    public void run() {
        // An entry for another event name is ignored: no listener is called and no message is
        // sent.
        if (((String) listenerEntry.getKey()).equals(eventName)) {
            Set<Listener> listeners = (Set<Listener>) listenerEntry.getValue();
            Iterator<Listener> it = listeners.iterator();
            while (it.hasNext()) {
                Listener listener = it.next();
                listener.onEvent(eventValue);
            }

            // The message uses what code 1 and a Pair of the event value and the live listener
            // set, not a copy.
            Message msg = EventBus.mainHandler.obtainMessage(1,
                    new Pair<Object, Set<Listener>>(eventValue, (Set<Listener>) listenerEntry.getValue()));
            msg.sendToTarget();
        }
    }

}
