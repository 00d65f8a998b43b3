/*
 * Runnable that builds a dialog fragment for the campaign message and shows it on the handler's
 * fragment manager under a fixed tag; each run creates a new fragment.
 */
package unnamed;

import app.leap.CampaignDialogFragment;
import app.leap.CampaignMessage;
import app.leap.MarketingHandler;

/**
 * Shows a campaign's dialog on the handler's fragment manager.
 */
public class ShowCampaignTask implements Runnable {
  final MarketingHandler handler;
  final CampaignMessage message;

  public ShowCampaignTask(MarketingHandler handler, CampaignMessage message) {
    this.handler = handler;
    this.message = message;
  }

  @Override
  public void run() {
    CampaignDialogFragment.newInstance(message)
        .show(MarketingHandler.fragmentManagerOf(handler), "las_marketing_dialog");
  }
}
