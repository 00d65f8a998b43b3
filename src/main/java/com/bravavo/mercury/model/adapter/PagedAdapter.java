/*
 * Splits the list from getAllItems into pages of pageSize items for a ViewPager; subclasses supply
 * the list and build each page's view.
 */
package com.bravavo.mercury.model.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

public abstract class PagedAdapter<T> extends PagerAdapter {

	protected AdapterView.OnItemClickListener onItemClickListener;

	protected final int pageSize;

	public PagedAdapter(int pageSize) {
		this.pageSize = pageSize;
	}

	abstract protected List<T> getAllItems();

	protected int getItemCount() {
		return null == getAllItems() ? 0 : getAllItems().size();
	}

	protected List<T> sliceItems(int fromIndex, int toIndex) {
		// Returns null for a missing list or for an empty or out-of-range span, so callers must
		// check for null.
		return null == getAllItems() || fromIndex >= toIndex || fromIndex >= getItemCount() || toIndex > getItemCount() ? null
				: getAllItems().subList(fromIndex, toIndex);
	}

	protected List<T> getPageItems(int position, int count) {
		// The last page runs to the end of the list: 25 items with pageSize 10 give three pages,
		// covering items 0-9, 10-19 and 20-24.
		return position >= count - 1 ? sliceItems(position * pageSize, getItemCount()) : sliceItems(position * pageSize,
				(position + 1) * pageSize);
	}

	@Override
	public int getCount() {
		return (int) Math.ceil((double) getItemCount() / (double) pageSize);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager rebuild every page after notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.onItemClickListener = itemClickListener;
	}

}
