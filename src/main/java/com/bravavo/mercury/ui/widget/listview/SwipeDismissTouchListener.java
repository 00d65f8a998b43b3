/*
 * Tracks a single touch from down to up or cancel in downView, downPosition and velocityTracker,
 * which reset clears after every gesture. On down it finds the child under the finger and keeps it
 * only if canDismiss allows. Each later move either starts the swipe, once the finger has gone
 * past the slop mostly along the axis, or, while swiping, moves and fades the row. The paused flag
 * comes from the listener returned by getScrollListener, which the owner must install on the list
 * for it to have any effect.
 */
package com.bravavo.mercury.ui.widget.listview;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Lets the rows of a TwoWayView be swiped away across the scrolling axis: a row follows the finger
 * and fades; released past half its size (or flung) it slides out and the callbacks hear its
 * position, else it slides back. No swipe starts while the list scrolls.
 */
class SwipeDismissTouchListener implements View.OnTouchListener {

	private final TwoWayView listView;
	private final DismissCallbacks callbacks;
	private final int slop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private final long animationTime;
	private Axis axis = Axis.X;
	private boolean paused;
	private float downX;
	private float downY;
	private boolean swiping;
	private View downView;
	private int downPosition = TwoWayView.INVALID_POSITION;
	private VelocityTracker velocityTracker;

	SwipeDismissTouchListener(TwoWayView listView, DismissCallbacks callbacks) {
		this.listView = listView;
		this.callbacks = callbacks;
		ViewConfiguration config = ViewConfiguration.get(listView.getContext());
		slop = config.getScaledTouchSlop();
		// The fling threshold is the platform minimum multiplied by 16, so a release counts as a
		// fling only when it is much faster than a normal fling.
		minFlingVelocity = config.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		animationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	void setAxis(Axis axis) {
		this.axis = axis;
	}

	TwoWayView.OnScrollListener getScrollListener() {
		return new TwoWayView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(TwoWayView view, int scrollState) {
				// Only a finger drag pauses swiping; a fling or idle state clears the flag.
				paused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	private float delta(MotionEvent event) {
		return axis == Axis.X ? event.getRawX() - downX : event.getRawY() - downY;
	}

	private float crossDelta(MotionEvent event) {
		return axis == Axis.X ? event.getRawY() - downY : event.getRawX() - downX;
	}

	private int rowSize() {
		return axis == Axis.X ? downView.getWidth() : downView.getHeight();
	}

	private void setTranslation(View view, float value) {
		if (axis == Axis.X) {
			ViewHelper.setTranslationX(view, value);
		} else {
			ViewHelper.setTranslationY(view, value);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			if (paused) {
				return false;
			}
			Rect rect = new Rect();
			int[] location = new int[2];
			listView.getLocationOnScreen(location);
			// Raw screen coordinates minus the list's screen position give a point in the list's
			// own space, which can be compared with each child's hit rect.
			int x = (int) event.getRawX() - location[0];
			int y = (int) event.getRawY() - location[1];
			downView = null;
			for (int i = 0; i < listView.getChildCount(); i++) {
				View child = listView.getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains(x, y)) {
					downView = child;
					break;
				}
			}
			if (downView != null) {
				downX = event.getRawX();
				downY = event.getRawY();
				downPosition = listView.getPositionForView(downView);
				if (callbacks.canDismiss(downPosition)) {
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
				} else {
					downView = null;
				}
			}
			// Down is never consumed, so the list still gets it for taps and scrolling.
			return false;
		}
		case MotionEvent.ACTION_MOVE: {
			if (velocityTracker == null || paused) {
				break;
			}
			velocityTracker.addMovement(event);
			float delta = delta(event);
			// A swipe starts when the movement along the axis passes the slop and the cross
			// movement stays under half of it; with a slop of 16, 40 px along and 15 px across
			// starts one, while 40 and 25 does not.
			if (!swiping && Math.abs(delta) > slop && Math.abs(crossDelta(event)) < Math.abs(delta) / 2) {
				swiping = true;
				listView.requestDisallowInterceptTouchEvent(true);
				// A copy of the move turned into a cancel makes the list drop its own press and
				// drag for this gesture, and the disallow call keeps the list and its parents from
				// intercepting the rest.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				setTranslation(downView, delta);
				// Alpha falls twice as fast as the row moves: at a quarter of the row's size it is
				// 0.5, and at half it is 0.
				ViewHelper.setAlpha(downView, Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(delta) / rowSize())));
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (velocityTracker == null) {
				break;
			}
			float delta = delta(event);
			velocityTracker.addMovement(event);
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			float velocity = axis == Axis.X ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
			boolean dismiss = false;
			boolean toEnd = delta > 0;
			// Past half the row size the row leaves in the drag's direction; otherwise a fling
			// that is fast enough and goes the same way as the drag also dismisses it, moving in
			// the fling's direction.
			if (Math.abs(delta) > rowSize() / 2 && swiping) {
				dismiss = true;
			} else if (swiping && Math.abs(velocity) >= minFlingVelocity && (velocity > 0) == (delta > 0)) {
				dismiss = true;
				toEnd = velocity > 0;
			}
			if (dismiss) {
				final View dismissView = downView;
				final int position = downPosition;
				ViewPropertyAnimator animator = ViewPropertyAnimator.animate(dismissView).alpha(0).setDuration(animationTime);
				if (axis == Axis.X) {
					animator.translationX(toEnd ? rowSize() : -rowSize());
				} else {
					animator.translationY(toEnd ? rowSize() : -rowSize());
				}
				animator.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// The view is put back at rest before onDismiss, so it looks normal if the
						// list reuses it for another row.
						setTranslation(dismissView, 0);
						ViewHelper.setAlpha(dismissView, 1f);
						callbacks.onDismiss(listView, new int[] { position });
					}
				});
			} else if (downView != null) {
				ViewPropertyAnimator animator = ViewPropertyAnimator.animate(downView).alpha(1).setDuration(animationTime)
						.setListener(null);
				if (axis == Axis.X) {
					animator.translationX(0);
				} else {
					animator.translationY(0);
				}
			}
			reset();
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			// A cancelled swipe snaps back without animation.
			if (downView != null && swiping) {
				setTranslation(downView, 0);
				ViewHelper.setAlpha(downView, 1f);
			}
			reset();
			break;
		default:
			break;
		}
		return false;
	}

	private void reset() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		downX = 0;
		downY = 0;
		downView = null;
		downPosition = TwoWayView.INVALID_POSITION;
		swiping = false;
	}
}
