/*
 * Runs when the fade of a fully pulled-in left edge view ends. It parks the view at
 * -edgeViewWidth, restores its opacity, and posts a LEFT_EDGE_SWIPE GestureHolder on the default
 * EventBus for subscribers.
 */
package com.bravavo.mercury.ui.widget.webview;

import com.bravavo.mercury.events.GestureHolder;
import com.bravavo.mercury.events.GestureType;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

class LeftEdgeSwipeCompleteListener extends AnimatorListenerAdapter {
    final ContentDragCallback callback;
    LeftEdgeSwipeCompleteListener(ContentDragCallback contentDragCallback) {
        this.callback=contentDragCallback;
    }
    @Override
    public void onAnimationEnd( Animator animation){
        ViewHelper.setTranslationX(callback.contentView.leftEdgeView,-ContentView.edgeViewWidth);
        ViewHelper.setAlpha(callback.contentView.leftEdgeView,1.0f);
        EventBus.getDefault().post(new GestureHolder(GestureType.LEFT_EDGE_SWIPE));
    }
}
