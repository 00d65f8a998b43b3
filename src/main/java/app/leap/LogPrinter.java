/*
 * Forwards LogListener calls to android.util.Log, where levels 2 to 6 match Log's VERBOSE to
 * ERROR; any other level prints nothing.
 */
package app.leap;

import android.util.Log;

import as.leap.exception.CloudException;

public class LogPrinter implements LogListener {
   @Override
   public void log(int level, String tag, String msg, Throwable tr) {
      switch (level) {
         case 2:
            Log.v(tag, msg);
            break;
         case 3:
            Log.d(tag, msg);
            break;
         case 4:
            Log.i(tag, msg);
            break;
         case 5:
            Log.w(tag, msg);
            break;
         case 6:
            if(tr == null) {
               Log.e(tag, msg);
            } else {
               // An error that carries a CloudException logs only its message, with no stack
               // trace, and an exception thrown while logging is swallowed.
               try {
                  if(tr instanceof CloudException) {
                     Log.e(tag, tr.getMessage());
                  } else {
                     Log.e(tag, msg, tr);
                  }
               } catch (Exception e) {
                  // logging failures are ignored
               }
            }
      }

   }
}
