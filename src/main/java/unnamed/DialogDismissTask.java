/*
 * Runnable that dismisses the given marketing dialog when run, so the dismissal can be scheduled
 * or posted like any other task.
 */
package unnamed;

import app.leap.CampaignDialogFragment;
import app.leap.MarketingDialog;

public class DialogDismissTask implements Runnable {

  final MarketingDialog dialog;

  final CampaignDialogFragment owner;

  public DialogDismissTask(MarketingDialog dialog, CampaignDialogFragment owner) {
    this.dialog = dialog;
    this.owner = owner;
  }

  @Override
  public void run() {
    dialog.dismiss();
  }
}
