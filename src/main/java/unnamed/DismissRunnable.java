/*
 * Runnable that reads the key of the campaign shown in a MarketingDialog and starts the matching
 * exit animation on the dialog's container.
 */
package unnamed;

import android.view.animation.TranslateAnimation;

import app.leap.CampaignDialogFragment;
import app.leap.MarketingDialog;

/**
 * Starts the exit animation that fits the campaign's position; its end dismisses the dialog.
 */
public class DismissRunnable implements Runnable {
  final MarketingDialog dialog;

  public DismissRunnable(MarketingDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    String key = CampaignDialogFragment.getCampaign(dialog.fragment).getKey();
    TranslateAnimation exit;
    // The literal-first comparisons cope with a null key; null or any unknown key gets the center
    // exit.
    if ("full".equals(key)) {
      exit = MarketingDialog.getFullExit(dialog);
    } else if ("top".equals(key)) {
      exit = MarketingDialog.getTopExit(dialog);
    } else if ("bottom".equals(key)) {
      exit = MarketingDialog.getBottomExit(dialog);
    } else {
      exit = MarketingDialog.getCenterExit(dialog);
    }
    MarketingDialog.getContainer(dialog).startAnimation(exit);
  }
}
