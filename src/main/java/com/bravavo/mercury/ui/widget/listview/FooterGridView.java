/*
 * Grid that can append footer views and keeps child clipping off. Footers must be appended before
 * setAdapter, unless the current adapter is already a FooterAdapter. Once footers exist,
 * setAdapter wraps the adapter in a FooterAdapter. The column count is passed to it on set and
 * after each measure.
 */
package com.bravavo.mercury.ui.widget.listview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class FooterGridView extends GridView {
	
	/**
	 * Copy of the value given to setNumColumns for the FooterAdapter; it stays 1 until that is
	 * called.
	 */
	private int numColumns = 1;
	private ArrayList<FooterInfo> footerViews = new ArrayList<FooterInfo>();
	
	public FooterGridView(Context context) {
		super(context);
		disableClipChildren();
	}
	
	public FooterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableClipChildren();
	}
	
	public FooterGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		disableClipChildren();
	}

	@Override
	public void setClipChildren(boolean clipChildren) {
		// Ignored: clipping stays as set by disableClipChildren().
	}
	
	/**
	 * Turns clipping off only above API level 10, because the override stops later calls from
	 * changing it.
	 */
	private void disableClipChildren() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			super.setClipChildren(false);
		}
	}
	
	public void appendFooter(View v) {
		appendFooterWithData(v, null, true);
	}
	
	/**
	 * Wraps the view in a FooterLayout and records it with its data and selectable flag. It throws
	 * if a non-footer adapter is already set, and when a FooterAdapter is present it calls
	 * notifyFootersChanged.
	 */
	public void appendFooterWithData(View v, Object data, boolean selectable) {
		ListAdapter adapter = getAdapter();
		if (adapter != null && !(adapter instanceof FooterAdapter)) {
			throw new IllegalStateException(
				"Cannot add header view to grid -- setAdapter has already been called.");
		}
		
		FooterInfo info = new FooterInfo();
		FrameLayout fl = new FooterLayout(this, getContext());
		fl.addView(v);
		info.view = v;
		info.parent = fl;
		info.data = data;
		info.selectable = selectable;
		footerViews.add(info);
		
		if (adapter != null) {
			((FooterAdapter)adapter).notifyFootersChanged();
		}
	}
	
	public int getFooterViewCount() {
		return footerViews.size();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ListAdapter adapter = getAdapter();
		// Each measure pushes the latest column count to the FooterAdapter.
		if (adapter != null && adapter instanceof FooterAdapter) {
			FooterAdapter fAdapter = (FooterAdapter)adapter;
			fAdapter.setNumColumns(numColumns);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no footers the adapter is set unwrapped, so appending a footer afterwards throws.
		if (footerViews.size() > 0) {
			FooterAdapter fAdapter = new FooterAdapter(footerViews, adapter);
			if (numColumns > 1) {
				fAdapter.setNumColumns(numColumns);
			}
			super.setAdapter(fAdapter);
		} else {
			super.setAdapter(adapter);
		}
	}
	
	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		this.numColumns = numColumns;
	}	
}
