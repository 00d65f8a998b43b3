/*
 * On a click, atomically reads and clears the fragment's dismissable flag and requests the dialog
 * close only if the flag was set, so repeated clicks close it once.
 */
package unnamed;

import android.view.View;

import app.leap.CampaignDialogFragment;
import app.leap.MarketingDialog;

public class DialogClickListener implements View.OnClickListener {

    final MarketingDialog dialog;

    public DialogClickListener(MarketingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (CampaignDialogFragment.getDismissable(dialog.fragment).getAndSet(false)) {
            MarketingDialog.requestClose(dialog);
        }
    }
}
