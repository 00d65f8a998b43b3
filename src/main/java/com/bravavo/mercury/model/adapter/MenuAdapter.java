/*
 * Lists menu entries by key. setData supplies the ordered keys and the set of enabled keys.
 * getView looks each key up in MenuModule's menu map for its title and icon. A row's check icon is
 * enabled only when its key is in the enabled set. Until setData is called the count is zero.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.menu.MenuItem;
import com.bravavo.mercury.model.menu.MenuModule;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class MenuAdapter extends BaseAdapter{

	/**
	 * May be null; every row then shows its check icon disabled.
	 */
	private Set<String> enabledKeys;
	private List<String> keys;
	private LayoutInflater inflater;
	
	public MenuAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
	}
	
	protected Map<String, MenuItem> getMenus2(){
		return MenuModule.getInstance().getMenus();
	}
	
	/**
	 * Both collections are kept by reference, so later outside changes to them show on the next
	 * redraw.
	 */
	public void setData(Set<String> enabledKeys,List<String> keys){
		this.enabledKeys = enabledKeys;
		this.keys = keys;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return keys == null ? 0 : keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys == null ? null : keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID follows the key rather than the position, so an entry keeps its ID when
		// reordered.
		return keys.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_menu, parent, false);		
			holder = new MenuItemHolder(convertView);			
			convertView.setTag(holder);
		} else {
			holder = (MenuItemHolder) convertView.getTag();
		}
		String key = keys.get(position);
		// The result is used without a null check, so every key passed to setData must exist in
		// MenuModule's map.
		MenuItem item = getMenus2().get(key);
		
		if (enabledKeys != null && enabledKeys.contains(key)) {
			holder.checkIcon.setEnabled(true);
		} else {
			holder.checkIcon.setEnabled(false);
		}
		holder.title.setText(item.getDescription());		
		
		// The icon is placed above the title, in the top drawable slot.
		Drawable drawable = item.getResource(convertView.getContext(),MercuryUtils.isSettingFourEnabled(),true);
		holder.title.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		
		return convertView;
	}

}
