package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import java.util.Set;

import app.leap.Listener;

/**
 * Hands a published value (message 1: Pair of value and listeners) to each listener's onPublish
 * on the main thread.
 */
public class MainHandler extends Handler {

  public MainHandler(Looper looper) {
    super(looper);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void handleMessage(Message msg) {
    // Other message codes are ignored.
    if (msg.what == 1) {
      Pair<Object, Set<Listener>> event = (Pair<Object, Set<Listener>>) msg.obj;
      // Listeners run in the set's iteration order on the looper's thread. One that throws stops
      // the rest.
      for (Listener listener : event.second) {
        listener.onPublish(event.first);
      }
    }
  }
}
