/*
 * Adds swipe detection to CustomWebView. The first mostly vertical drag in each touch gesture
 * calls the SwipeListener once: slideOut when the finger moves up, slideIn when it moves down.
 * Every event still reaches the WebView's own handling, and turning swipe off skips only the
 * detection.
 */
package com.bravavo.mercury.ui.widget.webview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

class InnerWebView extends CustomWebView {

    private boolean swipeEnabled = true;
    /**
     * Set once the drag is judged mostly vertical. It is cleared together with swipeTriggered on
     * each ACTION_DOWN.
     */
    private boolean horizontalDetected;
    private boolean swipeTriggered;
    private float downX;
    private float downY;
    private int touchSlop;
    private SwipeListener swipeListener;

    public InnerWebView(final Context context) {
        super(context);
        initTouchSlop();
    }

    public InnerWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public InnerWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop();
    }
    private void initTouchSlop() {

        // Scaled touch slop in pixels for this display.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }


    /**
     * Reports the direction of a mostly vertical drag to the listener once per gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (swipeEnabled) {
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN:
                    swipeTriggered = false;
                    horizontalDetected = false;
                    // Uses screen coordinates, so the deltas do not depend on where the view
                    // itself sits.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    final int deltaX = (int) (downX - event.getRawX());
                    final int deltaY = (int) (downY - event.getRawY());

                    // Needs vertical travel past the slop and horizontal travel under half of it.
                    // With slop 16 and deltaY 40, deltaX 15 qualifies (15 < 20) but 25 does not.
                    if (!horizontalDetected
                            && Math.abs(deltaY) > touchSlop
                            && Math.abs(deltaX) < Math.abs(deltaY) / 2) {
                        horizontalDetected = true;
                    }

                    // Fires only when a listener is set, and only once until the next ACTION_DOWN.
                    if (swipeListener != null && !swipeTriggered && horizontalDetected) {
                        swipeTriggered = true;

                        // deltaY is the down position minus the current one, so a positive value
                        // means the finger moved up.
                        if (deltaY > 0) {
                            swipeListener.slideOut();
                        }

                        else {
                            swipeListener.slideIn();
                        }
                    }

                    break;

                default:
                    break;
            }
        }
        return super.onTouchEvent(event);

    }

}
