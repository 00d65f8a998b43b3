/*
 * Hosts the inner web view in a holder layout with two edge blocks, and sends touches to a
 * ViewDragHelper tracking left and right edge drags and to a MultiTouchGestureDetector. The inner
 * web view gets this view as its SwipeListener, so it can call slideIn and slideOut. Those methods
 * animate the web view's vertical translation toward shared static offsets and report visibility
 * to the header and floating button listeners. attachWebView and detachWebView move the web view
 * in and out of its holder and resume or pause it, while the attached flag makes repeated calls do
 * nothing.
 */
package com.bravavo.mercury.ui.widget.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;
import com.bravavo.mercury.ui.widget.fab.FabVisibilityListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * A ContentView contains the custom WebView and 
 * two side-blocks for showing if the WebView is inside 
 * a drag and drop state. 
 * 
 */
public class ContentView extends FrameLayout implements SwipeListener {

	/**
	 * These static offsets are shared by every ContentView, and initViews reads them, so they must
	 * be set before a view is built. showTranslationY is where the shown web view rests, and
	 * hideTranslationY is negated when sliding out with the header off.
	 */
	public static float showTranslationY = 0;
	public static float hideTranslationY = 0;
	public static float edgeViewWidth = 0;
	InnerWebView innerWebView;
	private FrameLayout webViewHolder;
	View leftEdgeView;
	View rightEdgeView;
	private MultiTouchGestureDetector touchGestureHandler;
	private DisplayChangeListener headerChangeListener;
	private ObjectAnimator slideAnimator;
	/**
	 * Starts true to match the freshly inflated layout. Attach and detach act only when the flag
	 * differs from the requested state.
	 */
	private boolean attached = true;
	private FabVisibilityListener fabListener;
	ViewDragHelper dragHelper;

	public ContentView(Context context) {
		super(context);

		initViews();
	}

	public ContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}
	
	private void initViews(){
		Context context = getContext();
		LayoutInflater.from(context).inflate(
				R.layout.contentview, this, true);
		webViewHolder = (FrameLayout) findViewById(R.id.webview_holder);
		innerWebView = (InnerWebView) findViewById(R.id.inner_webview);
		// setTranslationY exists only from API 11, so older versions leave the web view at its
		// layout position.
		if(Build.VERSION.SDK_INT >= 11){		
			innerWebView.setTranslationY(showTranslationY);
		}
		innerWebView.setSwipeListener(this);
		leftEdgeView = findViewById(R.id.left_block);
		rightEdgeView = findViewById(R.id.right_block);
		// The side blocks start pushed outward by edgeViewWidth, the left one leftward and the
		// right one rightward.
		ViewHelper.setTranslationX(leftEdgeView, -edgeViewWidth);
		ViewHelper.setTranslationX(rightEdgeView, edgeViewWidth);
		
		// Edge tracking on both sides lets a drag begin at the left or right border;
		// ContentDragCallback decides how the drag behaves.
		dragHelper = ViewDragHelper.create(this, new ContentDragCallback(this));
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT | ViewDragHelper.EDGE_RIGHT);
		
		ViewConfiguration config = ViewConfiguration.get(context);
		float touchSlop = config.getScaledTouchSlop();
		int longPressTimeout = ViewConfiguration.getLongPressTimeout();
		
		// Zones are fractions of the screen height. On a 1920 pixel display, the trigger zone ends
		// at 768 and the scroll zone spans 1152 to 1920.
		int height = getResources().getDisplayMetrics().heightPixels;
		float triggerZoneBottom = 0.40f * height;
		float scrollZoneTop = 0.60f * height;
		float scrollZoneBottom = 1.0f * height;
		
		touchGestureHandler = new MultiTouchGestureDetector(innerWebView, touchSlop, triggerZoneBottom, scrollZoneTop, scrollZoneBottom, longPressTimeout);
	}

	final void showHeader() {
		// Nothing is sent when no listener is set, which is always so below API 11, or when the
		// header preference is off.
		if (headerChangeListener != null&& isHeaderEnabled()) {
			headerChangeListener.onDisplayChanged(true);
		}
	}

	final void hideHeader() {
		if (headerChangeListener != null && isHeaderEnabled()) {
			headerChangeListener.onDisplayChanged(false);
		}
	}

	private void cancelSlideAnimation() {
		if (slideAnimator != null) {
			slideAnimator.cancel();
			slideAnimator = null;
		}
	}
	
	public void attachWebView() {
		if (!attached) {
			attached = true;
			// A web view that is not on display stays paused after being re-added; only the
			// displayed one resumes.
			if (!innerWebView.isWebViewDisplay()) {
				innerWebView.pauseWebView();
			}else {
				innerWebView.resumeWebView();
			}
			webViewHolder.addView(innerWebView);
		}
	}

	public void detachWebView() {
		if (attached) {
			attached = false;
			// A failed removal is logged and ignored, so the web view is still paused.
			try {
				webViewHolder.removeView(innerWebView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			innerWebView.pauseWebView();
			
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void slideIn() {
		if (Build.VERSION.SDK_INT >= 11) {
			// Cancelling the running animation first means the new one starts from the current
			// translation instead of competing with the old one.
			cancelSlideAnimation();
			slideAnimator = ObjectAnimator.ofFloat(innerWebView, "translationY",
					innerWebView.getTranslationY(), showTranslationY);
			slideAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					// The header appears as the slide begins, whereas slideOut hides it only once
					// its animation ends.
					showHeader();
				}
			});
			slideAnimator.start();
		}
		
		// The floating button listener is told on every API level, even where no animation runs.
		if (fabListener != null) {
			fabListener.onVisibilityChanged(true);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void slideOut() {
		if (Build.VERSION.SDK_INT >= 11) {
			cancelSlideAnimation();
			slideAnimator = ObjectAnimator.ofFloat(innerWebView, "translationY",
					innerWebView.getTranslationY(), isHeaderEnabled() ? 0
							: (-hideTranslationY));
			slideAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					hideHeader();
				}
			});
			slideAnimator.start();
		}

		if (fabListener != null) {
			fabListener.onVisibilityChanged(false);
		}
	}

	public boolean isHeaderEnabled() {
		return PreferenceManager2.getBrowserPreferences().isHeaderEnabled();
	}
	
	public WebView getWebView() {
		return innerWebView;
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		final int action = MotionEventCompat.getActionMasked(ev);
		boolean interceptForDrag = false;
		
        // Up and cancel end any edge drag; other actions let the drag helper decide whether to
        // capture the gesture.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
        } else {
            interceptForDrag = dragHelper.shouldInterceptTouchEvent(ev);
        }
		// Because || short-circuits, the gesture detector sees the event only when the drag helper
		// did not claim it.
		boolean intercept = interceptForDrag || touchGestureHandler.onTouchEvent(ev);
		return intercept || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Once this view has intercepted the gesture, events go to the drag helper so it can move
		// the captured view.
		dragHelper.processTouchEvent(event);
		return super.onTouchEvent(event);

	}
	
	public void setFABListener(FabVisibilityListener fabListener) {
		this.fabListener = fabListener;
	}
	
	/**
	 * Set a header change listener, If any.
	 * 
	 * @param headerChangeListener
	 *            the listener to trigger when we hide or show the header or
	 *            backbar.
	 */
	public void setOnHeaderChangedListener(
			DisplayChangeListener headerChangeListener) {
		// Below API 11 the listener is dropped, so header show and hide never fire there.
		if (Build.VERSION.SDK_INT >= 11) {
			this.headerChangeListener = headerChangeListener;
		}
	}

}
