package com.bravavo.mercury.ui.widget.listview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds one footer view of a FooterGridView and spans the whole width of the grid, not just one
 * column.
 */
class FooterLayout extends FrameLayout {

	private final FooterGridView grid;

	FooterLayout(FooterGridView grid, Context context) {
		super(context);
		this.grid = grid;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the column spec it is given and takes the grid's inner width, so the footer
		// spans every column. The grid must already be measured.
		int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
	}
}
