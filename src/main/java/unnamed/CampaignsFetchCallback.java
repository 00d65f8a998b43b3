/*
 * Success listener for a campaign fetch. It parses the returned array through the task and
 * delivers the list, or it delivers the parse CloudException with null data.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;

import com.android.volley.Response;

import as.leap.exception.CloudException;
import as.leap.cache.message.Campaign;

class CampaignsFetchCallback implements Response.Listener<JSONArray> {
  final CampaignsFetchTask task;

  CampaignsFetchCallback(CampaignsFetchTask task) {
    this.task = task;
  }

  @Override
  public void onResponse(JSONArray response) {
    handleResponse(response);
  }

  public void handleResponse(JSONArray response) {
    try {
      List<Campaign> results = task.parseCampaigns(response);
      // Delivered with a null exception, so the Handler sees a success.
      task.deliverResult(task.callback, results, null, task.context);
    } catch (CloudException e) {
      task.deliverResult(task.callback, null, e, task.context);
    }
  }
}
