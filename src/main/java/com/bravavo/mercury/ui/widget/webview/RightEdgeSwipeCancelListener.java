/*
 * Restores full opacity to the right edge view when its fade ends on the cancel path, after
 * ContentDragCallback retracts an incomplete right-edge swipe.
 */
package com.bravavo.mercury.ui.widget.webview;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;

class RightEdgeSwipeCancelListener extends AnimatorListenerAdapter {
    final ContentDragCallback callback;
    RightEdgeSwipeCancelListener(ContentDragCallback contentDragCallback) {
        this.callback=contentDragCallback;
    }
    @Override
    public void onAnimationEnd( Animator animation){
        ViewHelper.setAlpha(callback.contentView.rightEdgeView,1.0f);
    }
}
