/*
 * Static entry point that ties the activity lifecycle to analytics. A started activity lazily
 * creates a single AnalyticsSession and resumes it. A stopped activity pauses it, clears the
 * command runner and resets activityCount. trackFirstBoot records a NewUser hit built from a fresh
 * uuid and the context. The three tracking methods do nothing while the flag is off.
 */
package app.leap;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import as.leap.utils.CommonUtils;
import as.leap.utils.ValidationUtils;
import unnamed.AnalyticsPayloadBuilder;
import unnamed.AnalyticsSession;

public final class Tracker {
   private static final String TAG = Tracker.class.getName();
   private static final EventBus eventBus = new EventBus();
   private static volatile AnalyticsSession instance;
   static boolean enabled = true;
   static int version = 1;
   /**
    * Backs setEnabled and isEnabled; the static initializer sets it to true, so tracking stays on
    * until setEnabled(false) is called.
    */
   private static boolean firstRun;
   private static AtomicInteger activityCount;

   private Tracker() {
   }

   public static void onActivityStarted(Activity activity) {
      if(!isDisabled()) {
         ValidationUtils.requireNonEmpty(activity, "Activity");
         // Created for the first started activity and reused by later ones; onActivityStopped
         // skips the pause when no session exists yet.
         if(instance == null) {
            instance = new AnalyticsSession();
         }

         instance.onResume2(activity, false);
      }

   }

   static void trackFirstBoot(Context context) {
      LeapLog.logger.logDebug(TAG, "invoke trackFirstBoot()");
      if(!isDisabled()) {
         Map<String, Object> params = (new AnalyticsPayloadBuilder()).buildAnalyticsParams(CommonUtils.randomUuid(), context);
         AnalyticsCache.trackNewUser(new JSONObject(params));
         LeapSdk.getCommandRunner().clear();
      }

   }

   public static void setEnabled(boolean enable) {
      firstRun = enable;
   }

   public static boolean isEnabled() {
      return firstRun;
   }

   public static void onActivityStopped(Activity activity) {
      if(!isDisabled()) {
         ValidationUtils.requireNonEmpty(activity, "Activity");
         if(instance != null) {
            instance.onPause2(activity);
         }
         LeapSdk.getCommandRunner().clear();
         activityCount.set(0);
      }

   }

   private static boolean isDisabled() {
      return !isEnabled();
   }

   static {
      firstRun = true;
      activityCount = new AtomicInteger(0);
   }
}
