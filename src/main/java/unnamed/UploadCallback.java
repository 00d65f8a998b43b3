/*
 * Response listener for an analytics batch upload: the command parses the reply, and the batch's
 * cache files are deleted only when no error results, so a failed upload leaves them in place.
 * Failures are logged, not rethrown.
 */
package unnamed;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import com.android.volley.Response;

import app.leap.AnalyticsCache;
import app.leap.LeapLog;
import as.leap.exception.CloudException;

/**
 * Once the server takes a batch of analytics events, their cache files are deleted.
 */
public class UploadCallback implements Response.Listener<JSONObject> {
  final AnalyticsCache owner;
  final Command command;
  final List<File> files;

  public UploadCallback(AnalyticsCache owner, Command command, List<File> files) {
    this.owner = owner;
    this.command = command;
    this.files = files;
  }

  @Override
  public void onResponse(JSONObject response) {
    try {
      command.processResponse(response);
      // processResponse can record an error without throwing it, so the error is checked here and
      // sent into the same catch.
      if (command.error != null) {
        throw command.error;
      }
      AnalyticsCache.getCache().deleteFiles(files);
    } catch (CloudException e) {
      LeapLog.logError(AnalyticsCache.getTag(), "upload failed", e);
    }
  }
}
