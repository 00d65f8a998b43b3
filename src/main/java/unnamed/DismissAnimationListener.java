/*
 * Closes the marketing dialog when its animation ends and logs any exception from dismiss under
 * the campaign fragment's tag instead of propagating it. Animation start and repeat are ignored.
 */
package unnamed;

import android.view.animation.Animation;

import app.leap.CampaignDialogFragment;
import app.leap.LeapLog;
import app.leap.MarketingDialog;

public class DismissAnimationListener implements Animation.AnimationListener {

    final MarketingDialog dialog;

    public DismissAnimationListener(MarketingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // If dismiss throws inside the animation callback, it is caught here so the exception does
        // not escape to the caller.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            LeapLog.logger.logException(CampaignDialogFragment.tag, e);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
