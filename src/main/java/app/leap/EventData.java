/*
 * Plain holder for one tracked event; create fills sessionId, version, url and referer, and leaves
 * timestamp at 0 and action null for the caller to set.
 */
package app.leap;

public class EventData {
   public String version;
   public String sessionId;
   public String url;
   public String referer;
   public long timestamp;
   public String action;

   public static EventData create(String sessionId, String version) {
      return create(sessionId, version, (String)null, (String)null);
   }

   public static EventData create(String sessionId, String version, String url, String referer) {
      EventData event = new EventData();
      event.sessionId = sessionId;
      event.version = version;
      event.url = url;
      event.referer = referer;
      return event;
   }
}
