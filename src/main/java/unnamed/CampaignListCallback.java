/*
 * Receives the fetched campaign list, stores it in CampaignManager and on disk, and then marks the
 * manager as initialized.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import app.leap.CampaignManager;
import app.leap.LeapLog;
import as.leap.callback.ListHandler;
import as.leap.exception.CloudException;
import as.leap.cache.message.Campaign;

public final class CampaignListCallback extends ListHandler<Campaign> {

  @Override
  public void onDone(List<Campaign> result, CloudException e) {
    if (e != null) {
      LeapLog.logError(CampaignManager.getLogTag(), e);
      // Initialization is flagged on failure too, so code that waits on isInitialized, such as
      // MessageDrainer, stops waiting.
      CampaignManager.setInitialized(true);
    } else {
      LeapLog.logInfo(CampaignManager.getLogTag(), "complete fetch new campaigns list");
      CampaignManager.updateCampaigns(result);
      CampaignManager.setCampaignList(Collections.unmodifiableList(result));
      // Saves the manager's campaigns as they stand after updateCampaigns, not the raw result.
      CampaignManager.getCampaignStore().saveAll(CampaignManager.getCampaigns());
      CampaignManager.setInitialized(true);
    }
  }
}
