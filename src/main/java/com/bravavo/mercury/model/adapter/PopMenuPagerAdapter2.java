/*
 * Pages a list of PluginType entries for a view pager. getAllItems returns the items padded with
 * EMPTY up to one full page, and each page is inflated as a grid backed by a PluginMenuAdapter
 * over that page's slice.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.popview.PluginType;

import java.util.ArrayList;
import java.util.List;

public class PopMenuPagerAdapter2 extends PagedAdapter<PluginType> {

	/**
	 * 数据集
	 */
	private List<PluginType> items;

	public PopMenuPagerAdapter2(int pageSize) {
		super(pageSize);
	}

	/**
	 * Replacing the list, even with null, calls notifyDataSetChanged so the pages are rebuilt.
	 */
	public void setItems(List<PluginType> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	protected List<PluginType> getAllItems() {
		List<PluginType> r = new ArrayList<PluginType>();

		if (items != null && !items.isEmpty()) {
			r.addAll(items);
		}

		// pad with empty entries up to a full page
		int size = r.size();
		// Padding applies only below one page. With pageSize 8, five items get three EMPTY entries
		// after them, while ten items get none.
		if (r.size() < pageSize) {
			for (int i = 0, len = pageSize - size; i < len; i++) {
				r.add(PluginType.EMPTY);
			}
		}

		return r;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Context context = container.getContext();
		int pageCount = getCount();

		View view = LayoutInflater.from(context).inflate(R.layout.pop_menu_child, null);

		GridView menuGrid = (GridView) view.findViewById(R.id.gv_menus);
		menuGrid.setOnItemClickListener(onItemClickListener);

		PluginMenuAdapter adapter = new PluginMenuAdapter(context);
		adapter.setItems(getPageItems(position, pageCount));
		menuGrid.setAdapter(adapter);

		// The page view is added at index 0 and returned as the page's key.
		container.addView(view, 0);
		return view;
	}

}
