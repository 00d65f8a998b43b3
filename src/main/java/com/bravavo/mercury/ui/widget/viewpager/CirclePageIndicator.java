/*
 * Hooks itself in as the pager's only page-change listener in setViewPager, so other code must
 * listen through this view instead. onPageSelected keeps currentPage in step, and each page event
 * is passed on to that listener. Height is fixed by the dot size and padding, while width is
 * whatever the parent gives. Each redraw reads the adapter's page count.
 */
package com.bravavo.mercury.ui.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot filled. It forwards the
 * pager's page changes to the listener set on it. With hiddenWhenEmpty it draws nothing for fewer
 * than two pages.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	/**
	 * pagePaint fills the dots of other pages, fillPaint the current page's dot, and strokePaint
	 * outlines every dot.
	 */
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private boolean hiddenWhenEmpty;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Three density-independent pixels; at density 2 the radius is 6 px.
		radius = 3 * density;
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(0x88888888);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFF666666);
		strokePaint.setStrokeWidth(density);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFFFFFF);
	}

	public void setPageColor(int color) {
		pagePaint.setColor(color);
		invalidate();
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	public void setStrokeWidth(float width) {
		strokePaint.setStrokeWidth(width);
		invalidate();
	}

	public void setHiddenIndicatorWhenEmpty(boolean hidden) {
		hiddenWhenEmpty = hidden;
		invalidate();
	}

	public void setViewPager(ViewPager pager) {
		if (viewPager != null) {
			// Detaching from the old pager keeps its page changes from moving this view's current
			// dot.
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = pager;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Call when the pager's page count changed.
	 */
	public void notifyDataSetChanged() {
		if (viewPager != null) {
			currentPage = viewPager.getCurrentItem();
		}
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Dot diameter, stroke width, padding and one spare pixel: radius 6, stroke 2 and no
		// padding give 12 + 2 + 1 = 15.
		int height = (int) (2 * radius + strokePaint.getStrokeWidth() + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0 || (hiddenWhenEmpty && count < 2)) {
			return;
		}
		float spacing = 3 * radius;
		// Center of the first dot, so the row sits centered: width 200, three pages and spacing 18
		// give (200 - 36) / 2 = 82, so dots at 82, 100 and 118.
		float left = (getWidth() - (count - 1) * spacing) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * spacing;
			canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : pagePaint);
			// A zero stroke width skips the outline; otherwise it is drawn over the fill.
			if (strokePaint.getStrokeWidth() > 0) {
				canvas.drawCircle(cx, cy, radius, strokePaint);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a settled selection moves the filled dot; onPageScrolled does not.
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
