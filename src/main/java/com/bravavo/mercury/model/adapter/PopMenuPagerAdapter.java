/*
 * Pages the pop-up menu. Each page inflates a grid whose PopMenuAdapter gets that page's slice of
 * menu keys, and every grid shares the pager's click listener. setItems replaces the key list and
 * notifies the pager, and getAllItems pads the list with EMPTY keys.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.menu.MenuModule;
import com.bravavo.mercury.model.menu.MenuModule.Key;

import java.util.ArrayList;
import java.util.List;

public class PopMenuPagerAdapter extends PagedAdapter<String> {

	private List<String> items;

	private final MenuModule menuModule;

	public PopMenuPagerAdapter(int count, MenuModule menuModule) {
		super(count);
		this.menuModule = menuModule;
	}

	public void setItems(List<String> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	// Pads the menu list with empty entries up to one full page.
	@Override
	protected List<String> getAllItems() {
		List<String> menus = new ArrayList<String>();
		// A null or empty list yields a page made only of EMPTY fillers.
		if(items != null && !items.isEmpty()){
			menus.addAll(items);
		}
		// size is taken before padding because menus grows inside the loop. With pageSize 8 and 5
		// keys, 3 EMPTY keys are added; with 10 keys, none are.
		int size = menus.size();
		if( menus.size() < pageSize ){
			for (int i = 0; i < pageSize - size; i++) {
				menus.add(Key.EMPTY.getName());
			}
		}
		return menus;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Context context = container.getContext();
		int count = getCount();

		View result = LayoutInflater.from(context).inflate(
				R.layout.pop_menu_child, null);
		GridView gridView = (GridView) result.findViewById(R.id.gv_menus);
		gridView.setOnItemClickListener(onItemClickListener);
		PopMenuAdapter adapter = new PopMenuAdapter(context);
		adapter.setItems(this.getPageItems(position, count));
		gridView.setAdapter(adapter);
		// The inflated page is both added to the container and returned as its key object.
		container.addView(result, 0);
		return result;
	}

}
