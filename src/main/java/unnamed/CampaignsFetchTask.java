/*
 * Fetches a JSON array of campaigns for the given command and converts each entry to a Campaign
 * before handing the list to the Handler.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

import as.leap.callback.Handler;
import as.leap.exception.ErrorFactory;
import as.leap.exception.CloudException;
import as.leap.cache.message.Campaign;

class CampaignsFetchTask extends BaseRequest {

  Command context;
  Handler<List<Campaign>> callback;

  CampaignsFetchTask(Command context, Handler<List<Campaign>> callback) {
    this.context = context;
    this.callback = callback;
  }

  public List<Campaign> parseCampaigns(JSONArray jsonResults) throws CloudException {
    // A null or empty array is reported as not found rather than as an empty list.
    if (jsonResults == null || jsonResults.length() == 0) {
      throw ErrorFactory.notFoundError();
    }
    List<Campaign> results = new ArrayList<Campaign>();
    int size = jsonResults.length();
    for (int i = 0; i < size; i++) {
      try {
        // Null entries are skipped, so an array that holds only nulls yields an empty list without
        // an error.
        if(!jsonResults.isNull(i)) {
          JSONObject json = jsonResults.getJSONObject(i);
          Campaign temp = Campaign.fromJson(json);
          results.add(temp);
        }
      } catch (JSONException e) {
        // One malformed entry aborts the whole parse, and no partial list is returned.
        throw ErrorFactory.impossibleJsonError(e);
      }
    }
    return results;
  }

  public void execute() {
    Response.Listener<JSONArray> listener = new CampaignsFetchCallback(this);
    super.requestArray(context, listener, callback);
  }

}
