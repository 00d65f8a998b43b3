/*
 * Buffers analytics hits on disk and uploads them in batches. The track methods wrap each hit's
 * JSON in an EventData tagged with its hit type and write it to one shared FileCache. onEvent, the
 * Listener callback, asks the cache for its first 50 files and groups their JSON by hit type into
 * one request body. It sends that body as a long-timeout AnalyticsCommand through
 * RequestDispatcher, with the file list handed to UploadCallback and failures going to
 * ErrorCallback.
 */
package app.leap;

import android.util.Log;

import as.leap.utils.FileFactory;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsCommand;
import unnamed.Command;
import unnamed.ErrorCallback;
import unnamed.FileCache;
import unnamed.RequestDispatcher;
import unnamed.SessionAnalytics;
import unnamed.UploadCallback;

public class AnalyticsCache extends ListenerAdapter {
   private static final String TAG = AnalyticsCache.class.getName();
   private static FileCache cache;

   private static File writeEvent(String eventName, JSONObject p) {
      EventData event = buildHit(eventName, p);
      return cache.put(event);
   }

   public static String getTag() {
      return TAG;
   }

   /**
    * Returns null for a null or empty list. Otherwise each file is read back as JSON and sorted
    * into an array by the hit-type word in its name. A file whose JSON reads as null, or whose
    * name holds none of the four words, is left out of the body but stays in the list that onEvent
    * passes on.
    */
   private static JSONObject bundleEvents(List<File> events) {
      if (events != null && !events.isEmpty()) {
         JSONArray users = new JSONArray();
         JSONArray sessions = new JSONArray();
         JSONArray pages = new JSONArray();
         JSONArray events2 = new JSONArray();
         SessionAnalytics session = new SessionAnalytics();
         Iterator<File> fs = events.iterator();

         while(fs.hasNext()) {
            File f = fs.next();
            LeapLog.logger.logDebug(TAG, "[Load]" + f.getName());
            JSONObject param = FileFactory.fromFile(f).readJson();
            if (param == null) {
               continue;
            }

            // The checks run in this order, so a name containing Session is filed as a session
            // even if it also contains another type word.
            if (f.getName().contains("Session")) {
               session.addUserCreateTime(param);
               sessions.put(param);
            } else if (f.getName().contains("NewUser")) {
               users.put(param);
            } else if (f.getName().contains("customEvent")) {
               events2.put(param);
            } else if (f.getName().contains("PageView")) {
               pages.put(param);
            }
         }

         // Only non-empty arrays become keys. If every file was skipped, the result is an empty
         // object rather than null, and onEvent still sends it.
         JSONObject result = new JSONObject();
         if (users.length() > 0) {
            try {
               result.put("NewUser", users);
            } catch (JSONException e) {
               LeapLog.logError(TAG, "encode new users error");
            }
         }

         if (sessions.length() > 0) {
            try {
               result.put("Session", sessions);
            } catch (JSONException e) {
               LeapLog.logError(TAG, "encode sessions error");
            }
         }

         if (pages.length() > 0) {
            try {
               result.put("PageView", pages);
            } catch (JSONException e) {
               LeapLog.logError(TAG, "encode pages error");
            }
         }

         if (events2.length() > 0) {
            try {
               result.put("customEvent", events2);
            } catch (JSONException e) {
               LeapLog.logError(TAG, "encode events error");
            }
         }

         return result;
      } else {
         return null;
      }
   }

   public static void trackPageView(JSONObject p) {
      writeEvent("PageView", p);
      // The hit is written first. The debug line is printed only when LeapLog.debug is set and the
      // hit has a duration; url and referer are shown as start or end when they equal the two
      // fixed constants.
      if (LeapLog.debug && p.has("duration")) {
         String url = p.optString("url");
         String referer = p.optString("referer");
         if ("21a9dc9376034b8a9326aae32dd99e6e".equals(url)) {
            url = "start";
         }

         if ("8cf1f64d97224f6eba3867b57822f528".equals(referer)) {
            referer = "end";
         }

         // Only the last three characters of sessionId are printed, so abcdef shows as def.
         Log.d("[TEST]", "[page] sessionId:=" + p.optString("sessionId").substring(p.optString("sessionId").length() - 3) + ", duration:=" + p.optString("duration") + ", flow:=" + "(" + url + " -> " + referer + ")");
      }

   }

   /**
    * The hit type goes into the sessionId argument of EventData.create, with version 2.0 and null
    * url and referer. The hit's JSON text is kept in action.
    */
   private static EventData buildHit(String hitType, JSONObject hit) {
      EventData event = EventData.create(hitType, "2.0", null, null);
      event.action = hit.toString();
      return event;
   }

   public static FileCache getCache() {
      return cache;
   }

   public static void trackSession(JSONObject session) {
      writeEvent("Session", session);
      if (LeapLog.debug && session.has("duration")) {
         Log.d("[TEST]", "[session] sessionId:=" + session.optString("sessionId").substring(session.optString("sessionId").length() - 3) + ", duration:=" + session.optString("duration"));
      }

   }

   static void trackNewUser(JSONObject user) {
      writeEvent("NewUser", user);
   }

   @Override
   public void onEvent(Object object) {
      List<File> events = cache.listFirst(50);
      if (events != null && !events.isEmpty()) {
         JSONObject params = bundleEvents(events);
         if (params != null) {
            Command command = new AnalyticsCommand(null, params);
            command.withLongTimeout();
            RequestDispatcher.getInstance().executeForObject(command, new UploadCallback(this, command, events), new ErrorCallback(this));
         }

      }
   }

   static {
      cache = new FileCache(LeapSdk.openCache("AnalyticsCache"), 5242880, 500);
   }
}
