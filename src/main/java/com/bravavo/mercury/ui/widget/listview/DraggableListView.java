/*
 * Reorders a list by dragging, where a drag starts only when ACTION_DOWN lands inside the row's
 * child whose id was set with setHandleId. A bitmap copy of the row then follows the finger. While
 * the finger moves, the row under it is split into top, middle and bottom bands, and a gray bar or
 * outlined box marks the chosen DropArea. The list auto-scrolls when the image reaches an edge. On
 * release the listener gets the source position, target position and area. setAdapter wraps every
 * non-null adapter in a DragAdapter, which is given the dragged position and is given -1 on reset.
 */
package com.bravavo.mercury.ui.widget.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class DraggableListView extends ListViewCompat {
	/**
	 * Base scroll step in pixels; initialize divides it by screen density.
	 */
	private final int scrollThreshold = 50;
	private DragAdapter dragAdapter;
	
	private DropArea dropArea = DropArea.NONE;
	private BitmapDrawable indicatorDrawable;
	private BitmapDrawable dragImage;
	
	private int handleId = -1;
	private Rect viewBounds;
	private Rect dragBounds;
	private int downY = -1;
	private int downX = -1;
	private int currentX = -1;
	private int currentY = -1;
	private final int noPosition = -1;
	private int activePointerId = -1;
	boolean isDragging = false;
	private int dragPosition = -1;
	/**
	 * Set when the last scroll attempt moved the list, so the scroll listener repeats the scroll
	 * once scrolling goes idle.
	 */
	boolean needsAutoScroll = false;
	private int autoScrollAmount = 0;

	private OnListPositionChangedListener positionChangedListener;
	
	public DraggableListView(Context context) {
		super(context);
		initialize();
	}

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public DraggableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	/**
	 * When the adapter is a WrapperListAdapter, positions at or past its wrapped adapter's count
	 * become noPosition, so they can't take a drop.
	 */
	private int pointToValidPosition(int x, int y) {
		int position = pointToPosition(x, y);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof WrapperListAdapter) {
			WrapperListAdapter wrapped = (WrapperListAdapter)adapter;
			int count = wrapped.getWrappedAdapter().getCount();
			if (position >= count) {
				position = noPosition;
			}
		}
		return position;
	}
	
	/**
	 * Solid gray bar that marks a drop between rows. Its bounds are in list coordinates.
	 */
	private BitmapDrawable createPlaceholderDrawable(int top, int left, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.GRAY);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		drawable.setBounds(left, top, left + width, top + height);
		return drawable;
	}

	/**
	 * Sets viewBounds and dragBounds as side effects, and ACTION_MOVE and auto-scroll both read
	 * them.
	 */
	private BitmapDrawable createDragDrawable(View view) {
		int width = view.getWidth();
		int height = view.getHeight();
		int top = view.getTop();
		int left = view.getLeft();
		Bitmap bitmap = createViewBitmap(view);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		viewBounds = new Rect(left, top, width + left, height + top);
		dragBounds = new Rect(viewBounds);
		drawable.setBounds(dragBounds);
		return drawable;
	}
	
	private View getChildAtPosition(int position) {
		return getChildAt(position - getFirstVisiblePosition());
	}	
	
	/**
	 * Finds the row from the saved down point, then compares raw screen coordinates with the
	 * handle's on-screen rectangle so both use one space. The test is strict, so a touch exactly
	 * on an edge starts nothing. Example: a handle at screen (600,300) sized 80 by 80 accepts x
	 * from 601 to 679.
	 */
	private void startDragIfHandleTouched(MotionEvent e) {
		int position = pointToPosition(downX, downY);
		if (position != noPosition) {
			View child = getChildAtPosition(position);
			View handle = child.findViewById(handleId);
			int x = (int)e.getRawX();
			int y = (int)e.getRawY();
			
			if (handle != null && handle.getVisibility() == View.VISIBLE) {
				int[] location = new int[2];
				handle.getLocationOnScreen(location);
				int left = location[0];
				int top = location[1];
				if (x > left && y > top && x < left + handle.getWidth() && y < top + handle.getHeight()) {
					dragImage = createDragDrawable(child);
					isDragging = true;
					dragPosition = position;
					// resetDrag later passes -1 here.
					dragAdapter.setHiddenPosition(position);
				}
			}
		}			
	}
	
	private Bitmap createViewBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
			Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}	
	
	/**
	 * Gray outline with a 15-pixel stroke that marks a drop onto the row itself.
	 */
	private BitmapDrawable createIndicatorDrawable(int top, int left, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(15);
		canvas.drawRect(new Rect(0, 0, width, height), paint);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		drawable.setBounds(left, top, left + width, top + height);
		return drawable;
	}
	
	/**
	 * Sets dropArea from the finger's depth inside the row under it: below a quarter of the height
	 * gives TOP, below three quarters gives MIDDLE, and anything deeper gives BOTTOM. Example: a
	 * row 100 high with the finger 30 pixels down gives MIDDLE. Off any row it returns null and
	 * leaves dropArea unchanged.
	 */
	private BitmapDrawable createDropIndicator(MotionEvent e) {
		BitmapDrawable drawable = null;
		int position = pointToPosition(currentX, currentY);
		if (position != noPosition) {
			View child = getChildAtPosition(position);
			if (child != null) {
				int width = child.getWidth();
				int height = child.getHeight();
				int top = child.getTop();
				int left = child.getLeft();
				int[] coords = new int[2];
				child.getLocationOnScreen(coords);
				int y = (int)(e.getRawY() - coords[1]);
				if (y < height * 0.25f) {
					dropArea = DropArea.TOP;
					// The bar covers the divider above the row, widened by 3 pixels on each side.
					drawable = createPlaceholderDrawable(top - getDividerHeight() - 3,
						left, width, getDividerHeight() + 6);	
				} else if (y < height * 0.75f) {
					dropArea = DropArea.MIDDLE;
					drawable = createIndicatorDrawable(top, left, width, height);
				} else {
					dropArea = DropArea.BOTTOM;
					// The bar covers the divider below the row, widened by 3 pixels on each side.
					drawable = createPlaceholderDrawable(top + height - 3,
							left, width, getDividerHeight() + 6);
				}
			}
		}
		return drawable;
	}	

	private void initialize() {
		setOnScrollListener(scrollListener);
		float density = getContext().getResources().getDisplayMetrics().density;
		// Example: density 2.0 gives a step of 25 pixels, and density 0.75 gives 66.
		autoScrollAmount = (int)(scrollThreshold / density);
	}
	
	/**
	 * Records the visible item count, so idle callbacks before any row is shown are ignored.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		private int visibleCount = -1;
			
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			visibleCount = visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// When a scroll settles during a drag and the last attempt scrolled, it tries again.
			// This keeps scrolling while the image rests at an edge with no further finger moves.
			if (visibleCount > 0 && scrollState == SCROLL_STATE_IDLE) {
				if (isDragging) {
					if (needsAutoScroll) {
						updateAutoScroll();
					}
				}
			}
		}
	};
	
	/**
	 * Unlike the grid, there is no last-item check and no animation, and the area chosen on the
	 * last move is passed on.
	 */
	private void handleDrop() {
		int position = pointToValidPosition(currentX, currentY);
		if (dragPosition == noPosition || position == noPosition || position == dragPosition) {
			return;
		}
		
		if (null != positionChangedListener) {
			positionChangedListener.onPositionChanged(dragPosition, position, dropArea);
		}
	}
	
	private void finishDrag() {
		handleDrop();
		resetDrag();
	}
	
	private void resetDrag() {
		if (isDragging) {
			isDragging = false;
			dragImage = null;
			indicatorDrawable = null;
			dropArea = DropArea.NONE;
			invalidate();
		}	
		if (dragPosition != -1) {
			dragAdapter.setHiddenPosition(-1);
			dragPosition = -1;
		}
		activePointerId = -1;
	}
	
	final void updateAutoScroll() {
		needsAutoScroll = scrollToRect(dragBounds);
	}
	
	/**
	 * Scrolls up one step when the rect's top is at or above 0 and the scroll offset is above 0.
	 * Scrolls down when the rect's bottom reaches the view height and offset plus extent is still
	 * below the range. Returns whether either happened.
	 */
	public boolean scrollToRect(Rect rect) {
		boolean scrolled = false;
		int top = computeVerticalScrollOffset();
		int bottom = getHeight();
		int height = computeVerticalScrollExtent();
		int length = computeVerticalScrollRange();
		int topRect = rect.top;
		int bottomRect = topRect + rect.height();
		
    	if ((topRect <= 0) && (top > 0)) {
    		scrolled = true;
    		// The second argument of smoothScrollBy is the duration, here 0.
    		smoothScrollBy(-autoScrollAmount, 0);
    	} else if ((bottomRect >= bottom) && (top + height < length)) {
    		scrolled = true;
    		smoothScrollBy(autoScrollAmount, 0);
    	}
		
		return scrolled;
	}
	
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	super.dispatchDraw(canvas);
		// The indicator is drawn first so the drag image covers it.
		if (indicatorDrawable != null) {
			indicatorDrawable.draw(canvas);
		}
		if (dragImage != null) {
			dragImage.draw(canvas);
		}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
    	boolean handled = false;
    	switch (e.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				downX = (int)e.getX();
				downY = (int)e.getY();
				activePointerId = e.getPointerId(0);
				startDragIfHandleTouched(e);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (activePointerId == -1) {
					break;
				}
				int pointerIndex = e.findPointerIndex(activePointerId);
				currentX = (int)e.getX(pointerIndex);
				currentY = (int)e.getY(pointerIndex);
				int dX = currentX - downX;
				int dY = currentY - downY;
				if (isDragging) {
					// Rebuilt on every move, so the marker follows the row under the finger.
					indicatorDrawable = createDropIndicator(e);
					requestDisallowInterceptTouchEvent(true);
					dragBounds.offsetTo(dX + viewBounds.left, dY + viewBounds.top);
					dragImage.setBounds(dragBounds);
					invalidate();
					
					// Cleared before retrying, so the flag reflects only this move's scroll
					// attempt.
					needsAutoScroll = false;
					updateAutoScroll();
					// Returns false without calling super, so the list does no scrolling of its
					// own during a drag.
					return handled;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				finishDrag();
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				resetDrag();
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				int pointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				int pointerId = e.getPointerId(pointerIndex);
				if (pointerId == activePointerId) {
					finishDrag();
				}
				break;
			}				
		}
		
		// handled is never set true, so every event not returned earlier reaches the list's own
		// handling.
		return handled ? true : super.onTouchEvent(e);
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
    	if (adapter == null) {
    		dragAdapter = null;
    		super.setAdapter(null);
    	} else {
    		dragAdapter = new DragAdapter(this, adapter);
    		super.setAdapter(dragAdapter);
    	}
	}
	
	public void setHandleId(int handleId) {
		this.handleId = handleId;
	}	
	
	public void setOnItemPositionChangedListener(OnListPositionChangedListener listener) {
		this.positionChangedListener = listener;
	}
}
