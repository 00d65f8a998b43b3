package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.leap.CampaignSaver;
import app.leap.LeapLog;

/**
 * A failed campaign event upload keeps the event cached for the next try.
 */
public class UploadErrorListener implements Response.ErrorListener {
  final CampaignSaver owner;

  public UploadErrorListener(CampaignSaver owner) {
    this.owner = owner;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // Only logs. The cached event file is not touched, so it can be sent again later.
    LeapLog.logError(CampaignSaver.getTag(), "upload failed", error);
  }
}
