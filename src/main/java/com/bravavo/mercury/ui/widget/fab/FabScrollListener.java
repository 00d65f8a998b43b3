/*
 * Turns list scrolling into show and hide signals for a floating action button. It hides on a drag
 * downward and shows on a drag upward. Direction comes from comparing the first visible row with
 * the one seen on the previous scroll callback. The scroll state saved by onScrollStateChanged
 * limits signals to finger drags, and nothing is sent while no listener is set.
 */
package com.bravavo.mercury.ui.widget.fab;

import android.widget.AbsListView;

public class FabScrollListener implements AbsListView.OnScrollListener {

    private FabVisibilityListener    listener;
    private int                      lastFirstVisible = 0;
    private int                      scrollState      = SCROLL_STATE_IDLE;

    private void notifyListener(boolean visible) {
        if (listener != null) {
            listener.onVisibilityChanged(visible);
        }
    }

    public void setListener(FabVisibilityListener listener) {
        this.listener = listener;
    }

    // Hide when scrolling down, show when scrolling up, only while the user drags
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            if (lastFirstVisible < firstVisibleItem) {
                notifyListener(false);
            } else if (lastFirstVisible > firstVisibleItem) {
                notifyListener(true);
            }
        }
        // Updated even outside drags so the next drag compares against the current position, not a
        // stale one.
        lastFirstVisible = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Read by onScroll; only SCROLL_STATE_TOUCH_SCROLL lets it send signals.
        this.scrollState = scrollState;
    }
}
