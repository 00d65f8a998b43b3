/*
 * A TwoWayView with a transparent item selector that dismisses items by swiping once
 * setDismissCallbacks installs a SwipeDismissTouchListener as both its touch and scroll listener.
 * Orientation changes keep the swipe axis across the scroll direction: horizontal lists swipe on Y
 * and vertical lists on X.
 */
package com.bravavo.mercury.ui.widget.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

/**
 * 可以设置SwipeDimiss的TwoWayView
 * 
 */
public class TwoWaySwipeDismissListView extends TwoWayView {

	private SwipeDismissTouchListener swipeDismissListener;

	public TwoWaySwipeDismissListView(Context context) {
		super(context);
		setTransparentSelector();
	}

	public TwoWaySwipeDismissListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTransparentSelector();
	}

	public TwoWaySwipeDismissListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setTransparentSelector();
	}

	private void setTransparentSelector() {
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setDismissCallbacks(DismissCallbacks callbacks) {
		// Each call builds a new listener and replaces any touch and scroll listeners set before
		// it.
		swipeDismissListener = new SwipeDismissTouchListener(this, callbacks);
		setOnTouchListener(swipeDismissListener);
		setOnScrollListener(swipeDismissListener.getScrollListener());
	}

	@Override
	public void setOrientation(ListOrientation orientation) {
		super.setOrientation(orientation);
		// Before setDismissCallbacks there is no swipe listener, so only the orientation changes.
		if (swipeDismissListener != null) {
			switch (orientation) {
			case HORIZONTAL:
				swipeDismissListener.setAxis(Axis.Y);
				break;
			case VERTICAL:
				swipeDismissListener.setAxis(Axis.X);
				break;
			}
		}
	}

}
