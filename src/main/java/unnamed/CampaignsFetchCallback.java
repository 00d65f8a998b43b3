package unnamed;

import java.util.List;

import org.json.JSONArray;

import as.leap.exception.LeapException;
import as.leap.cache.message.Campaign;
import as.leap.external.volley.v;

/**
 * Parses the campaign array and reports it or the error.
 */
class CampaignsFetchCallback implements v<JSONArray> {
  final CampaignsFetchTask task;

  CampaignsFetchCallback(CampaignsFetchTask task) {
    this.task = task;
  }

  @Override
  public void a(JSONArray response) {
    handleResponse(response);
  }

  public void handleResponse(JSONArray response) {
    try {
      List<Campaign> results = task.parseCampaigns(response);
      task.deliverResult(task.callback, results, null, task.context);
    } catch (LeapException e) {
      task.deliverResult(task.callback, null, e, task.context);
    }
  }
}
