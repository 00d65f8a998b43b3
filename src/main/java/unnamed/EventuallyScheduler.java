/*
 * Subscribes a listener, by default a new AnalyticsCache, to the "eventually" topic of this
 * instance's own bus; clear publishes a null payload on that same topic.
 */
package unnamed;

import app.leap.AnalyticsCache;
import app.leap.EventBus;
import app.leap.Listener;

public class EventuallyScheduler {
    private EventBus bus = new EventBus();

    public void run() {
        runWith(new AnalyticsCache());
    }

    public void runWith(Listener listen) {
        bus.subscribe("eventually", listen);
    }

    public void clear() {
        bus.publish("eventually", null);
    }
}
