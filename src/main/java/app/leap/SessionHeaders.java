/*
 * Static session state that decides which authentication headers a request carries.
 */
package app.leap;

import android.text.TextUtils;

import java.util.Map;

public final class SessionHeaders {
   private static String masterKey;
   private static String sessionToken;
   private static boolean sessionActive;
   private static boolean loggedIn;
   private static boolean paused;
   private static boolean initialized = false;

   public static boolean isInitialized() {
      return initialized;
   }

   public static boolean isPaused() {
      return paused;
   }

   /**
    * Adds headers only while both loggedIn and sessionActive are true, and each header only when
    * its value is neither null nor empty; otherwise the map is left unchanged.
    */
   public static void addAuthHeaders(Map<String, String> headers) {
      if (loggedIn && sessionActive) {
         if (!TextUtils.isEmpty(masterKey)) {
            headers.put("X-LAS-MasterKey", masterKey);
         }

         if (!TextUtils.isEmpty(sessionToken)) {
            headers.put("X-LAS-Session-Token", sessionToken);
         }

      }
   }

   public static boolean isDebug() {
      return LeapLog.debug;
   }

   public static boolean isLoggedIn() {
      return loggedIn;
   }
}
