/*
 * Lets a user long-press a grid cell and drag a bitmap copy of it around, then reports the move to
 * a listener on release. On Honeycomb and later it also animates the cells into their new places.
 * The long-click listener captures the cell image and records dragPosition, onTouchEvent moves
 * dragBounds with the finger, and dispatchDraw paints the image over the children. Lifting the
 * tracked finger calls finishDrag, which runs handleDrop and then resetDrag to restore the hidden
 * cell and clear drag state. While the last-item check is on, the final adapter position can't be
 * dragged and can't take a drop.
 */
package com.bravavo.mercury.ui.widget.listview;

import android.annotation.SuppressLint;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class DraggableGridView extends FooterGridView {
	private final int animDuration = 300;
	/**
	 * Current bounds of the drag image. It starts equal to viewBounds and is offset by the finger
	 * delta on each move.
	 */
	Rect dragBounds;
	/**
	 * Bounds of the pressed cell when the drag began, used as the fixed origin when dragBounds is
	 * offset.
	 */
	private Rect viewBounds;
	BitmapDrawable dragImage;
	private int downY = -1;
	private int downX = -1;
	private int currentX = -1;
	private int currentY = -1;
	private final int noPosition = -1;
	private int activePointerId = -1;
	boolean isDragging = false;
	private boolean checkLastItem = true;
	int dragPosition = -1;
	private OnGridPositionChangedListener positionChangedListener;
	
	/**
	 * Returning true consumes the long click and starts the drag; for the last item it returns
	 * false and no drag starts. The child is only made invisible, so the grid keeps its slot while
	 * the bitmap moves.
	 */
	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (isLastItem(position)) {
				return false;
			} else {
				View child = getChildAtPosition(position);
				dragImage = createDragDrawable(child);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					child.setVisibility(View.INVISIBLE);
				}
				isDragging = true;
				dragPosition = position;
				return true;
			}
		}
	};
	
	public DraggableGridView(Context context) {
		super(context);
		disableClipChildren();
	}
	
	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableClipChildren();
	}
	
	public DraggableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		disableClipChildren();
	}	
	
	/**
	 * Positions at or past the wrapped adapter's own count become INVALID_POSITION, which equals
	 * noPosition in handleDrop. Example: a wrapped count of 5 turns a point resolving to 5 into
	 * INVALID_POSITION.
	 */
	private int pointToValidPosition(int x, int y) {
		int position = pointToPosition(x, y);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof WrapperListAdapter) {
			WrapperListAdapter wrapped = (WrapperListAdapter)adapter;
			int count = wrapped.getWrappedAdapter().getCount();
			if (position >= count) {
				position = INVALID_POSITION;
			}
		}
		return position;
	}
	
	/**
	 * Registers the long-click listener that starts drags; each constructor calls it.
	 */
	private void disableClipChildren() {
		setOnItemLongClickListener(longClickListener);
	}
	
	/**
	 * Sets viewBounds and dragBounds as side effects, and ACTION_MOVE needs both before it can
	 * offset the image.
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
	
	/**
	 * Children are indexed from the first visible position, so position 12 with 8 first visible is
	 * child 4. Positions off screen give a null child.
	 */
	private View getChildAtPosition(int position) {
		return getChildAt(position - getFirstVisiblePosition());
	}	
	
	/**
	 * Ignores the drop when nothing is dragged, when the point is off any valid cell or on the
	 * last item, or when the cell is unchanged.
	 */
	private void handleDrop() {
		int position = pointToValidPosition(currentX, currentY);
		
		if (dragPosition == noPosition
		 || isLastItem(position)
		 || position == noPosition
		 || position == dragPosition) {
			return;
		}
		
		if (null != positionChangedListener) {
			positionChangedListener.onItemMoved(dragPosition, position);
			
			// The animation waits for the next pre-draw pass, so it reads child positions from the
			// layout that follows the listener call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				final int origin = dragPosition;
				final int targetPosition = position;
				final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
				viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The listener removes itself, so the animation runs once per drop.
						viewTreeObserver.removeOnPreDrawListener(this);
						// The dropped cell slides in from where the image was released. Every cell
						// from origin up to, but not including, the target starts at its
						// neighbour's slot and slides back. Example: origin 2 and target 5 animate
						// cells 2, 3 and 4 from the slots of 3, 4 and 5.
						animateFromDragBounds(targetPosition);
						if (origin < targetPosition) {
							for (int i = origin; i < targetPosition; i++) {
								animateShift(i, i + 1);
							}
						} else {
							for (int i = origin; i > targetPosition; i--) {
								animateShift(i, i - 1);
							}
						}
						return true;
					}
					
					private void animateFromDragBounds(int position) {
						View child = getChildAtPosition(position);
						animateTranslation(child
							, dragBounds.left - child.getLeft()
							, dragBounds.top - child.getTop());
					}
					
					private void animateShift(int position, int src) {
						View targetView = getChildAtPosition(src);
						View child = getChildAtPosition(position);
						animateTranslation(child
							, targetView.getLeft() - child.getLeft()
							, targetView.getTop() - child.getTop());
					}
					
					// Offsets the view by the given delta so it appears at its old place, then
					// animates both translations back to 0 over animDuration milliseconds.
					@SuppressLint("NewApi") 
					private void animateTranslation(View view, int previousLeft,
							int previousTop) {
						view.setTranslationX(previousLeft);
						view.setTranslationY(previousTop);
						ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f)
									  .setDuration(animDuration)
									  .start();
						ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f)
									  .setDuration(animDuration)
									  .start();
					}					
				});
			}
		}
	}
	
	/**
	 * A view with zero width or height makes Bitmap.createBitmap throw.
	 */
	private Bitmap createViewBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
			Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}	
	
	private void finishDrag() {
		// The drop must be handled before the reset, because resetDrag clears dragPosition.
		handleDrop();
		resetDrag();
	}
	
	private void resetDrag() {
		if (isDragging) {
			isDragging = false;
			dragImage = null;
			invalidate();
		}	
		// Makes the cell hidden on long click visible again; this runs even when isDragging was
		// already false.
		if (dragPosition != -1) {
			View view = getChildAtPosition(dragPosition);
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				view.setVisibility(View.VISIBLE);
			}
			dragPosition = -1;
		}
		// With no tracked pointer, later ACTION_MOVE events skip drag handling until the next
		// ACTION_DOWN.
		activePointerId = -1;
	}
	
	/**
	 * With 6 items, only position 5 matches while the check is on.
	 */
	public boolean isLastItem(int position) {
		return checkLastItem && ((position + 1) == getCount());
	}
	
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	// The drag image is drawn after the children so it sits above them.
    	super.dispatchDraw(canvas);
		if (dragImage != null) {
			dragImage.draw(canvas);
		}
    }	

    @Override
    public boolean onTouchEvent(MotionEvent e) {
    	boolean handled = false;
    	// ACTION_MASK strips the pointer index, so multi-touch variants reach the same cases.
    	switch (e.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				downX = (int)e.getX();
				downY = (int)e.getY();
				// Only the first finger is tracked, and moves are read by this id.
				activePointerId = e.getPointerId(0);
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
					// Stops parent views from taking the gesture while the image follows the
					// finger.
					requestDisallowInterceptTouchEvent(true);
					// Moves by the total delta since ACTION_DOWN. Example: down at (100,200), now
					// at (130,180), with start bounds left 40 and top 160, offsets the image to
					// (70,140).
					dragBounds.offsetTo(dX + viewBounds.left, dY + viewBounds.top);
					dragImage.setBounds(dragBounds);
					invalidate();
					// Returns false without calling super, so the grid does no scrolling of its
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
				// Only lifting the tracked finger ends the drag.
				int pointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				int pointerId = e.getPointerId(pointerIndex);
				if (pointerId == activePointerId) {
					finishDrag();
				}
				break;
			}				
		}
		
		// handled is never set true, so every event not returned earlier reaches GridView's own
		// handling.
		return handled ? true : super.onTouchEvent(e);
    }
    
    /**
     * Passing false lets the final item be dragged and dropped onto.
     */
    public void setCheckLastItem(boolean check) {
    	this.checkLastItem = check;
    }
    
    public void setOnItemPositionChangedListener(OnGridPositionChangedListener listener) {
    	this.positionChangedListener = listener;
    }    
}
