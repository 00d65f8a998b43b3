/*
 * Listener for a MarketingDialog's enter animation; only its start callback acts, making the
 * dialog's container visible, while end and repeat do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import app.leap.MarketingDialog;

/**
 * Shows the dialog's container as its enter animation starts.
 */
public class EnterAnimationListener implements Animation.AnimationListener {
  final MarketingDialog dialog;

  public EnterAnimationListener(MarketingDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    MarketingDialog.getContainer(dialog).setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationEnd(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
