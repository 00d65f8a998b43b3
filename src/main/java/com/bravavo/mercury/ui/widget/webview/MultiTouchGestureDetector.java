/*
 * Recognizes two-finger taps and swipes and three-finger taps over the web view, and posts each
 * one as a GestureHolder on the default EventBus. onTouchEvent dispatches on the masked action. A
 * first finger resets the per-sequence state, and each further finger snapshots the start points
 * of the first two or three pointers. A finger lifting while two or three are down computes their
 * deltas and classifies them. A gesture is posted only when browser preferences map it to an
 * action other than NONE, and once gestureAborted is set nothing more is recognized until the next
 * first-finger down.
 */
package com.bravavo.mercury.ui.widget.webview;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.bravavo.mercury.events.GestureHolder;
import com.bravavo.mercury.events.GestureType;
import com.bravavo.mercury.model.gesture.GestureAction;
import com.bravavo.mercury.preferences.PreferenceManager2;

import de.greenrobot.event.EventBus;

class MultiTouchGestureDetector {
	//按下点
	private float startX0, startY0;
	private float startX1, startY1;
	private float startX2, startY2;
	//抬起点
	private float curX0, curY0;
	private float curX1, curY1;
	private float curX2, curY2;
	//移动长度
	private float deltaX0, deltaY0;
	private float deltaX1, deltaY1;
	private float deltaX2, deltaY2;
	
	/**
	 * Highest pointer count seen since the first finger went down; a later pointer down that does
	 * not raise it aborts the gesture.
	 */
	private int maxPointerCount;
	/**
	 * Wall-clock time of the first finger's down, compared with longPressTimeout when a finger
	 * lifts.
	 */
	private long downTime;
	private boolean gestureAborted;
	
	private final InnerWebView webView;
	private final float touchSlop;
	/**
	 * Used as a band measured from the top of the view: both fingers must start and end with y
	 * less than this for a top tap.
	 */
	private final float tapRadius;
	private final float topEdge;
	private final float bottomEdge;
	private final int longPressTimeout;

	public MultiTouchGestureDetector(InnerWebView webView, float touchSlop,
                                     float tapRadius, float topEdge, float bottomEdge,
                                     int longPressTimeout) {
		this.webView = webView;
		this.touchSlop = touchSlop;
		this.tapRadius = tapRadius;
		this.topEdge = topEdge;
		this.bottomEdge = bottomEdge;
		this.longPressTimeout = longPressTimeout;
	}

	private boolean detectTwoPointGesture() {
		boolean consumed = false;
		// The first shape that matches decides. If its preference is NONE, nothing is posted and
		// the later shapes are not tried, so a still pair near the top never falls through to the
		// bottom test.
		if (isTwoPointTop()) {
			if (hasTopTapAction()) {
				EventBus.getDefault().post(new GestureHolder(GestureType.TWO_POINT_TOP_TAP));
				consumed = true;
			}
		} else if (isTwoPointBottom()) {
			if (hasBottomTapAction()) {
				EventBus.getDefault().post(new GestureHolder(GestureType.TWO_POINT_BOTTOM_TAP));
				consumed = true;
			}
		} else if (isTwoPointLeft()) {
			if (hasLeftSwipeAction()) {
				EventBus.getDefault().post(new GestureHolder(GestureType.TWO_POINT_LEFT_SWIPE));
				consumed = true;
			}
		} else if (isTwoPointRight()) {
			if (hasRightSwipeAction()) {
				EventBus.getDefault().post(new GestureHolder(GestureType.TWO_POINT_RIGHT_SWIPE));
				consumed = true;
			}
		} else if (isTwoPointUp()) {
			if (hasUpSwipeAction()) {
				EventBus.getDefault().post(new GestureHolder(GestureType.TWO_POINT_UP_SWIPE));
				consumed = true;
			}
		} else if (isTwoPointDown()) {
			if (hasDownSwipeAction()) {
				EventBus.getDefault().post(new GestureHolder(GestureType.TWO_POINT_DOWN_SWIPE));
				consumed = true;
			}
		}
		return consumed;
	}

	private boolean detectThreePointTap() {
		boolean consumed = false;
		if (isThreeFingerStill() && hasThreeTapAction()) {
			EventBus.getDefault().post(new GestureHolder(GestureType.THREE_POINT_TAP));
			consumed = true;
		}
		return consumed;
	}

	private boolean handleTouch(MotionEvent ev) {
		boolean consumed = false;
		// The masked action strips the pointer index bits, without which ACTION_POINTER_DOWN and
		// ACTION_POINTER_UP would not match. Other actions such as ACTION_CANCEL leave consumed
		// false.
		int action = MotionEventCompat.getActionMasked(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			consumed = onPointerDown(ev);
			break;
		case MotionEvent.ACTION_UP:
			consumed = onTouchUp(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			consumed = onPointerMove(ev);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			consumed = onPointerDownMore(ev);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			consumed = onPointerUp(ev);
			break;
		}
		return consumed;
	}
	
	/**
	 * 1.前两指的移动距离均小于触摸阈值
	 */
	private boolean isStill() {
		// Uses only the first two pointers; with touchSlop 10, deltas of 4 and -9 count as still,
		// while 12 on any axis does not.
		return Math.abs(deltaX0) < touchSlop &&
		Math.abs(deltaY0) < touchSlop &&
		Math.abs(deltaX1) < touchSlop &&
		Math.abs(deltaY1) < touchSlop;
	}
	
	/**
	 * 1.重置手势中断标志和最大并发触点传感数
	 */
	private boolean onPointerDown(MotionEvent ev) {
		// Swiping is switched back on for every new sequence because a second finger switches it
		// off in onPointerDownMore.
		webView.setSwipeEnabled(true);

		// SINGLE_TAP is posted for every first finger, before it is known whether more fingers
		// will follow.
		EventBus.getDefault().post(new GestureHolder(GestureType.SINGLE_TAP));

		maxPointerCount = 1;
		downTime = System.currentTimeMillis();
		gestureAborted = false;
		
		return false;
	}
	
	/**
	 * 1.两指停滞于Web顶部
	 */
	private boolean isTwoPointTop() {
		return isStill() &&
		startY0 < tapRadius && startY1 < tapRadius &&
		curY0 < tapRadius && curY1 < tapRadius;
	}
	
	/**
	 * 1.未发生手势中断时，读取并发触点数量，记录2或3个触点的按下的点
	 * 2.触点数未增加则中断手势
	 */
	private boolean onPointerDownMore(MotionEvent ev) {
		if (!gestureAborted) {
			// The count already includes the pointer that just went down.
			int pointerCount = MotionEventCompat.getPointerCount(ev);
			if (pointerCount > maxPointerCount) {
				maxPointerCount = pointerCount;
				// Counts above three still raise the maximum and disable swiping but record no
				// start points.
				if (pointerCount == 2 || pointerCount == 3) { 
					startX0 = ev.getX(0);
					startY0 = ev.getY(0);
					startX1 = ev.getX(1);
					startY1 = ev.getY(1);
					if (pointerCount == 3) {
						startX2 = ev.getX(2);
						startY2 = ev.getY(2);
					}
				}
				webView.setSwipeEnabled(false);
			} else {
				// For example, lifting one of two fingers and putting another down gives a count
				// of 2 again, which does not exceed the maximum of 2, so the gesture is abandoned.
				gestureAborted = true;
			}
		}
		return false;
	}
	
	/**
	 * 1.两指停滞于topEdge与bottomEdge之间的区域
	 */
	private boolean isTwoPointBottom() {
		return isStill() &&
		topEdge < startY0 && startY0 < bottomEdge &&
		topEdge < startY1 && startY1 < bottomEdge &&
		topEdge < curY0 && curY0 < bottomEdge &&
		topEdge < curY1 && curY1 < bottomEdge;
	}
	
	private boolean onPointerMove(MotionEvent ev) {
		return false;
	}
	
	/**
	 * 1.两指向左右侧滑动，手指起止位置大致处于一条水平线上
	 */
	private boolean isHorizontalSwipe() {
		// Both fingers must pass touchSlop horizontally and drift less than half that distance
		// vertically; with touchSlop 10, dx -60 with dy 20 passes since 20 < 30, but dy 35 fails.
		return Math.abs(deltaX0) > touchSlop &&
		Math.abs(deltaX1) > touchSlop &&
		Math.abs(deltaY0) < Math.abs(deltaX0) / 2 &&
		Math.abs(deltaY1) < Math.abs(deltaX1) / 2;
	}
	
	/**
	 * 1.超过长按时限则中断手势
	 * 2.未中断手势，根据手指的数量来进行手势识别
	 */
	private boolean onPointerUp(MotionEvent ev) {
		boolean consumed = false;

		if (!gestureAborted) {
			// With longPressTimeout 500, a lift 600 ms after the first down aborts without
			// classifying anything.
			if (System.currentTimeMillis() - downTime > longPressTimeout) {
				gestureAborted = true;
			} else {
				// At ACTION_POINTER_UP the count still includes the lifting finger, so two fingers
				// are classified when the first of them lifts, using the positions at that moment
				// as end points.
				int pointerCount = MotionEventCompat.getPointerCount(ev);
				if (pointerCount == 2 || pointerCount == 3) {
					curX0 = ev.getX(0);
					curY0 = ev.getY(0);
					curX1 = ev.getX(1);
					curY1 = ev.getY(1);
					deltaX0 = curX0 - startX0;
					deltaY0 = curY0 - startY0;
					deltaX1 = curX1 - startX1;
					deltaY1 = curY1 - startY1;
					if (pointerCount == 3) {
						curX2 = ev.getX(2);
						curY2 = ev.getY(2);
						deltaX2 = curX2 - startX2;
						deltaY2 = curY2 - startY2;
					}
				}

				switch (pointerCount) {
				case 2:
					consumed = detectTwoPointGesture();
					break;
				case 3:
					consumed = detectThreePointTap();
					// Aborting here stops the later release of the remaining fingers from being
					// classified again as a two-finger gesture.
					gestureAborted = true;
					break;
				}
			}
		}
		return consumed;
	}
	
	/**
	 * 1.两指向左侧滑动
	 */
	private boolean isTwoPointLeft() {
		return isHorizontalSwipe() && deltaX0 < 0 && deltaX1 < 0;
	}

	private boolean onTouchUp(MotionEvent ev) {
		return false;
	}
	
	/**
	 * 1.两指向右侧滑动
	 */
	private boolean isTwoPointRight() {
		return isHorizontalSwipe() && deltaX0 > 0 && deltaX1 > 0;
	}
	
	/**
	 * 1.两指垂直方向滑动
	 */
	private boolean isVerticalSwipe() {
		// Vertical counterpart of isHorizontalSwipe, with the axes swapped.
		return Math.abs(deltaY0) > touchSlop &&
		Math.abs(deltaY1) > touchSlop &&
		Math.abs(deltaX0) < Math.abs(deltaY0) / 2 &&
		Math.abs(deltaX1) < Math.abs(deltaY1) / 2;
	}
	
	/**
	 * 1.两指向上侧滑动
	 */
	private boolean isTwoPointUp() {
		return isVerticalSwipe() && deltaY0 < 0 && deltaY1 < 0;
	}
	
	/**
	 * 1.两指向下侧滑动
	 */
	private boolean isTwoPointDown() {
		return isVerticalSwipe() && deltaY0 > 0 && deltaY1 > 0;
	}
	
	/**
	 * 1.三指停滞
	 */
	private boolean isThreeFingerStill() {
		// The third pointer's deltas are set only when three fingers were down at the lift, which
		// is the only case that calls this.
		return Math.abs(deltaX0) < touchSlop &&
		Math.abs(deltaY0) < touchSlop &&
		Math.abs(deltaX1) < touchSlop &&
		Math.abs(deltaY1) < touchSlop &&
		Math.abs(deltaX2) < touchSlop &&
		Math.abs(deltaY2) < touchSlop;
	}
	
	private boolean hasTopTapAction() {
		// Each check reads the current browser preferences, so a changed setting takes effect on
		// the next gesture.
		return PreferenceManager2.getBrowserPreferences().getTapOnTopGesture() != GestureAction.NONE;
	}
	
	private boolean hasBottomTapAction() {
		return PreferenceManager2.getBrowserPreferences().getTwoFingersTapBottomAction() != GestureAction.NONE;
	}
	
	private boolean hasLeftSwipeAction() {
		return PreferenceManager2.getBrowserPreferences().getSwipeLeftGesture() != GestureAction.NONE;
	}
	
	private boolean hasRightSwipeAction() {
		return PreferenceManager2.getBrowserPreferences().getSwipeRightGesture() != GestureAction.NONE;
	}
	
	private boolean hasUpSwipeAction() {
		return PreferenceManager2.getBrowserPreferences().getSwipeUpGesture() != GestureAction.NONE;
	}
	
	private boolean hasDownSwipeAction() {
		return PreferenceManager2.getBrowserPreferences().getSwipeDownGesture() != GestureAction.NONE;
	}
	
	private boolean hasThreeTapAction() {
		return PreferenceManager2.getBrowserPreferences().getThreeFingersTapAction() != GestureAction.NONE;
	}
	
	/**
	 * Returns true only when a multi-finger gesture was recognized and posted; every other event
	 * returns false.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		return handleTouch(ev);
	}

}
