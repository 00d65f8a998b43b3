/*
 * Response listener for one campaign event upload: once the command parses the reply without
 * throwing, the event's cache file is deleted. A CloudException skips the deletion, so the file
 * stays, and is only logged.
 */
package unnamed;

import java.io.File;

import org.json.JSONObject;

import com.android.volley.Response;

import app.leap.CampaignSaver;
import app.leap.LeapLog;
import as.leap.exception.CloudException;

/**
 * Once the server takes a campaign event, its cache file is deleted.
 */
public class UploadSuccessListener implements Response.Listener<JSONObject> {
  final CampaignSaver owner;
  final Command command;
  final File file;

  public UploadSuccessListener(CampaignSaver owner, Command command, File file) {
    this.owner = owner;
    this.command = command;
    this.file = file;
  }

  @Override
  public void onResponse(JSONObject response) {
    try {
      command.processResponse(response);
      CampaignSaver.getCache().deleteFile(file);
    } catch (CloudException e) {
      LeapLog.logError(CampaignSaver.getTag(), "upload failed", e);
    }
  }
}
