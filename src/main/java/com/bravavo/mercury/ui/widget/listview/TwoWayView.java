/*
 * Keeps the scroll state as firstPosition, the adapter position of the first attached row, and
 * firstOffset, that row's start relative to the start padding. layoutChildren rebuilds all
 * attached rows from those two values on every layout, scroll step and fling step. Touch moves and
 * fling steps only change firstOffset through scrollListBy and let layoutChildren pull in, drop
 * and clamp rows. Data changes, adapter swaps, orientation changes and setSelection only mark
 * state and request a layout. Child index i shows position firstPosition + i.
 */
package com.bravavo.mercury.ui.widget.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list of adapter rows that scrolls either vertically or horizontally. Rows are laid out one
 * after another along the scrolling axis and fill the other axis; rows that scroll out are
 * recycled through a RecycleBin. A tap on a row runs the item click listener; the selector is
 * drawn behind the pressed row.
 */
public class TwoWayView extends AdapterView<ListAdapter> {

	/**
	 * Told when the list starts and stops being dragged or flung.
	 */
	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(TwoWayView view, int scrollState);

		void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	ListAdapter adapter;
	/** True from a data change until the next layout has taken it in. */
	boolean dataChanged;

	private final RecycleBin recycler = new RecycleBin(this);
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
		}
	};
	private final DeferredLayoutRunnable deferredLayout = new DeferredLayoutRunnable(this);
	private final OverScroller scroller;
	private final int touchSlop;
	private final int maxVelocity;
	private ListOrientation orientation = ListOrientation.VERTICAL;
	private OnScrollListener scrollListener;
	private Drawable selector;
	private final Rect selectorRect = new Rect();
	private int firstPosition;
	/** Start edge of the first row, 0 or less. */
	private int firstOffset;
	private int pendingSelection = -1;
	private VelocityTracker velocityTracker;
	private float downPos;
	private float lastPos;
	private boolean dragging;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private int pressedPosition = -1;

	public TwoWayView(Context context) {
		this(context, null);
	}

	public TwoWayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		maxVelocity = config.getScaledMaximumFlingVelocity();
		scroller = new OverScroller(context);
		setWillNotDraw(false);
		setClickable(true);
	}

	public void setOrientation(ListOrientation orientation) {
		if (this.orientation != orientation) {
			this.orientation = orientation;
			// The offset is reset but firstPosition is kept, and the scrap is cleared because rows
			// measured for one axis don't fit the other.
			firstOffset = 0;
			recycler.clearScrapViews();
			removeAllViewsInLayout();
			requestLayout();
		}
	}

	public ListOrientation getOrientation() {
		return orientation;
	}

	private boolean isVertical() {
		return orientation == ListOrientation.VERTICAL;
	}

	public void setSelector(Drawable selector) {
		this.selector = selector;
		invalidate();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// Views of the old adapter are dropped from scrap and children, so none is handed to the
		// new adapter as a convertView.
		recycler.clearScrapViews();
		removeAllViewsInLayout();
		firstPosition = 0;
		firstOffset = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			recycler.setViewTypeCount(adapter.getViewTypeCount());
		}
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so the row at position starts at the top (or left) edge.
	 */
	@Override
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		// Applied in the next layoutChildren as the first row at offset 0; near the end the gap
		// step can then pull earlier rows back in, so the row may not end up at the very top.
		pendingSelection = position;
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return firstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		// With no children this is firstPosition - 1.
		return firstPosition + getChildCount() - 1;
	}

	@Override
	public int getPositionForView(View view) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) == view) {
				return firstPosition + i;
			}
		}
		return INVALID_POSITION;
	}

	@Override
	protected int getWindowAttachCount() {
		return super.getWindowAttachCount();
	}

	@Override
	protected void removeDetachedView(View child, boolean animate) {
		super.removeDetachedView(child, animate);
	}

	/**
	 * Lays out the rows again once a data change is over.
	 */
	void runPendingUpdate() {
		requestLayout();
	}

	void runPendingAccessibilityUpdate() {
		sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The list takes the size it is offered (getDefaultSize returns the spec size for AT_MOST
		// and EXACTLY); rows never affect it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
		if (dataChanged) {
			dataChanged = false;
			// The deferred runnable is posted so it runs after this layout pass, never inside it.
			post(deferredLayout);
		}
	}

	private int getSpace() {
		return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
				: getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int sizeOf(View child) {
		return isVertical() ? child.getMeasuredHeight() : child.getMeasuredWidth();
	}

	/**
	 * The row view for position, taken back from the active rows, the scrap or the adapter, and
	 * measured.
	 */
	private View obtainView(int position, boolean[] wasActive) {
		// An active view is one attached in the last pass; wasActive tells the caller to reattach
		// it rather than add it.
		View child = recycler.getActiveView(position);
		wasActive[0] = child != null;
		if (child == null) {
			View scrap = recycler.getTransientStateView(position);
			if (scrap == null) {
				scrap = recycler.getScrapView(position);
			}
			child = adapter.getView(position, scrap, this);
			// When the adapter ignored the offered convertView, that view goes back to scrap.
			if (scrap != null && child != scrap) {
				recycler.addScrapView(scrap, position);
			}
		}
		ViewGroup.LayoutParams params = child.getLayoutParams();
		ListLayoutParams lp;
		if (params instanceof ListLayoutParams) {
			lp = (ListLayoutParams) params;
		} else if (params != null) {
			lp = new ListLayoutParams(params);
		} else {
			lp = isVertical() ? new ListLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
					: new ListLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// Position and view type are stamped on every pass so the recycler can match the view
		// later.
		lp.position = position;
		lp.viewType = adapter.getItemViewType(position);
		child.setLayoutParams(lp);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Across the axis a row gets the content size exactly; along it, childSpec gives the row's
		// own fixed size exactly or leaves it unspecified. MATCH_PARENT and WRAP_CONTENT are
		// negative, so in a vertical list both measure at the row's natural height.
		int widthSpec = isVertical() ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: childSpec(lp.width, height);
		int heightSpec = isVertical() ? childSpec(lp.height, width)
				: MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		child.measure(widthSpec, heightSpec);
		return child;
	}

	private static int childSpec(int size, int max) {
		return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	private void layoutChildren() {
		int childCount = getChildCount();
		int count = adapter == null ? 0 : adapter.getCount();
		// All current children become active views and are detached, so each pass starts empty and
		// reattaches what it reuses.
		recycler.fillActiveViews(childCount, firstPosition);
		detachAllViewsFromParent();
		if (count == 0) {
			// An empty adapter leaves no children and resets the scroll to the start.
			recycler.scrapActiveViews();
			firstPosition = 0;
			firstOffset = 0;
			invalidate();
			return;
		}
		if (pendingSelection >= 0) {
			firstPosition = Math.min(pendingSelection, count - 1);
			firstOffset = 0;
			pendingSelection = -1;
		}
		// The data shrank below firstPosition, so the last row is shown from its start.
		if (firstPosition >= count) {
			firstPosition = count - 1;
			firstOffset = 0;
		}
		boolean[] wasActive = new boolean[1];
		// Rows before the first one come in while the first row starts inside the list.
		while (firstOffset > 0 && firstPosition > 0) {
			// Example: scrolling 30 px back with row 5 at offset 0 gives firstOffset 30; if row 4
			// is 100 px, firstPosition becomes 4 and firstOffset -70. The row is only measured
			// here and then put into scrap.
			View previous = obtainView(firstPosition - 1, wasActive);
			recycler.addScrapView(previous, firstPosition - 1);
			firstPosition--;
			firstOffset -= sizeOf(previous);
		}
		if (firstPosition == 0 && firstOffset > 0) {
			// Nothing lies before row 0, so the list cannot scroll past its start.
			firstOffset = 0;
		}
		int space = getSpace();
		int start = isVertical() ? getPaddingTop() : getPaddingLeft();
		int cross = isVertical() ? getPaddingLeft() : getPaddingTop();
		int edge = start + firstOffset;
		int position = firstPosition;
		int index = 0;
		while (position < count && edge < start + space) {
			View child = obtainView(position, wasActive);
			int size = sizeOf(child);
			// The position < count - 1 test keeps the last row even when it lies wholly before the
			// start.
			if (edge + size <= start && position < count - 1) {
				// Scrolled out before the start: the next row becomes the first.
				recycler.addScrapView(child, position);
				// Edge and firstOffset move together, so firstOffset stays the start of the new
				// first row.
				edge += size;
				firstOffset += size;
				firstPosition++;
				position++;
				continue;
			}
			// A reused child goes back at its index without a new add; a new one is added in
			// layout so that no further layout is requested.
			if (wasActive[0]) {
				attachViewToParent(child, index, child.getLayoutParams());
			} else {
				addViewInLayout(child, index, child.getLayoutParams(), true);
			}
			if (isVertical()) {
				child.layout(cross, edge, cross + child.getMeasuredWidth(), edge + size);
			} else {
				child.layout(edge, cross, edge + size, cross + child.getMeasuredHeight());
			}
			edge += size;
			index++;
			position++;
		}
		recycler.scrapActiveViews();
		// The last row ends inside the list while rows are scrolled out before it: move back.
		if (position >= count && edge < start + space && (firstPosition > 0 || firstOffset < 0)) {
			// When all rows end before the end of the list and some are scrolled out, the rows
			// move forward by the gap, but no further than row 0 at the start. Example: space 500,
			// edge 420, firstPosition 3, firstOffset -50 give a gap of 80 and firstOffset 30, so
			// the rows shift 80 and the recursive layout pulls row 2 into the hole. With
			// firstPosition 0 instead, firstOffset 30 is clamped to 0 and the rows shift only 50.
			int gap = start + space - edge;
			firstOffset += gap;
			if (firstPosition == 0 && firstOffset > 0) {
				gap -= firstOffset;
				firstOffset = 0;
			}
			if (gap > 0) {
				offsetChildren(gap);
				if (firstOffset > 0) {
					layoutChildren();
				}
			}
		}
		if (scrollListener != null) {
			// onScroll runs after every layout pass, not only when the position changes.
			scrollListener.onScroll(this, firstPosition, getChildCount(), count);
		}
		invalidate();
	}

	private void offsetChildren(int delta) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isVertical()) {
				child.offsetTopAndBottom(delta);
			} else {
				child.offsetLeftAndRight(delta);
			}
		}
	}

	/**
	 * Moves the rows by delta pixels (negative scrolls towards the end).
	 */
	private void scrollListBy(int delta) {
		if (delta == 0 || getChildCount() == 0) {
			return;
		}
		// A positive delta moves the rows toward the end and shows earlier ones; layoutChildren
		// then adds, drops and clamps rows to match.
		firstOffset += delta;
		layoutChildren();
	}

	/**
	 * The adapter position of the row at this point, or INVALID_POSITION.
	 */
	public int pointToPosition(int x, int y) {
		Rect frame = new Rect();
		// Coordinates are in the list's own space; later children are checked first and hidden
		// ones are skipped.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					return firstPosition + i;
				}
			}
		}
		return INVALID_POSITION;
	}

	private void setScrollState(int state) {
		if (scrollState != state) {
			scrollState = state;
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	private float axisPos(MotionEvent event) {
		return isVertical() ? event.getY() : event.getX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downPos = lastPos = axisPos(event);
			// A down during a fling intercepts at once, so the touch stops the fling and goes to
			// the list rather than a child.
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(axisPos(event) - downPos) > touchSlop) {
				dragging = true;
				lastPos = axisPos(event);
				setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downPos = lastPos = axisPos(event);
			scroller.forceFinished(true);
			// The pressed row is kept for the selector and for the tap check on up.
			pressedPosition = pointToPosition((int) event.getX(), (int) event.getY());
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE: {
			float pos = axisPos(event);
			if (!dragging && Math.abs(pos - downPos) > touchSlop) {
				dragging = true;
				lastPos = pos;
				// A drag clears the press, so the selector disappears and up does not click.
				pressedPosition = -1;
				setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			if (dragging) {
				// Each move applies only the change since the last event.
				scrollListBy((int) (pos - lastPos));
				lastPos = pos;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxVelocity);
				float velocity = isVertical() ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
				startFling((int) velocity);
			} else {
				int position = pointToPosition((int) event.getX(), (int) event.getY());
				// A tap clicks only when up lands on the same row as down and the adapter enables
				// that row.
				if (position != INVALID_POSITION && position == pressedPosition && adapter.isEnabled(position)) {
					performItemClick(getChildAt(position - firstPosition), position, adapter.getItemId(position));
				}
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			break;
		default:
			break;
		}
		return true;
	}

	private void endTouch() {
		dragging = false;
		pressedPosition = -1;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		invalidate();
	}

	private int lastFlingPos;

	private void startFling(int velocity) {
		lastFlingPos = 0;
		// The fling runs in the scroller's own coordinates from 0 with no bounds; layoutChildren
		// keeps the list within its ends.
		scroller.fling(0, 0, isVertical() ? 0 : velocity, isVertical() ? velocity : 0, Integer.MIN_VALUE,
				Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
		setScrollState(OnScrollListener.SCROLL_STATE_FLING);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			if (scroller.computeScrollOffset()) {
				int pos = isVertical() ? scroller.getCurrY() : scroller.getCurrX();
				int before = firstPosition;
				int offsetBefore = firstOffset;
				// Only the change since the last step is applied: positions 0, 37 and 70 give
				// scrolls of 37 and then 33.
				scrollListBy(pos - lastFlingPos);
				lastFlingPos = pos;
				// A step that leaves firstPosition and firstOffset as they were, as when
				// layoutChildren clamps at either end, ends the fling.
				if (before == firstPosition && offsetBefore == firstOffset) {
					scroller.forceFinished(true);
				}
				postInvalidateOnAnimation();
			} else {
				setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int index = pressedPosition - firstPosition;
		if (selector != null && index >= 0 && index < getChildCount()) {
			getChildAt(index).getHitRect(selectorRect);
			selector.setBounds(selectorRect);
			// The selector is drawn before the children, so it lies behind the pressed row.
			selector.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}
}
