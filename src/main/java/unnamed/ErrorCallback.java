package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.leap.AnalyticsCache;
import app.leap.LeapLog;

/**
 * A failed analytics upload keeps the events cached for the next try.
 */
public class ErrorCallback implements Response.ErrorListener {
  final AnalyticsCache owner;

  public ErrorCallback(AnalyticsCache owner) {
    this.owner = owner;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // The error is only logged; nothing is retried here.
    LeapLog.logError(AnalyticsCache.getTag(), "upload failed", error);
  }
}
