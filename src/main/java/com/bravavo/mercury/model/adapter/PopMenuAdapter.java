/*
 * Renders the cells of one pop-up menu page. Each item is a key looked up in MenuModule's state
 * menus, and the EMPTY key marks a filler cell that stays invisible and cannot be clicked. Text
 * colour comes from the current theme when one is active, otherwise from the isSettingFourEnabled
 * colour pair, and the icon is drawn above the text.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.menu.MenuItem;
import com.bravavo.mercury.model.menu.MenuModule;
import com.bravavo.mercury.model.menu.MenuModule.Key;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.Map;

public class PopMenuAdapter extends BaseListAdapter2<String> {

	public PopMenuAdapter(Context context) {
		super(context);
	}

	protected Map<String, MenuItem> getMenus() {
		return MenuModule.getInstance().getStateMenus();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopMenuHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(
					R.layout.list_item_pop_menu, null);
			holder = new PopMenuHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PopMenuHolder) convertView.getTag();
		}
		String item = getItem(position);
		// For the EMPTY key, the map result is replaced by Key.EMPTY's own menu item just below.
		MenuItem menuItem = getMenus().get(item);
		if (Key.EMPTY.getName().equals(item)) {
			menuItem = Key.EMPTY.getMenuItem();
			// INVISIBLE keeps the filler's space in the grid, so later cells do not shift.
			holder.label.setVisibility(View.INVISIBLE);
		} else {
			// Reset each time, because a recycled view may have been a filler cell.
			holder.label.setVisibility(View.VISIBLE);
		}
		holder.label.setText(menuItem.getDescription());
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		// Theme colours apply only when a theme is active and the current theme is not null.
		if (!ThemeManager.getInstance().hasNoTheme() && theme != null) {
			holder.label.setTextColor(theme.getColor(R.color.color_pop_menu_bottom_item_text, "color_pop_menu_bottom_item_text"));
		} else {
			holder.label.setTextColor(MercuryUtils.isSettingFourEnabled() 
					? getContext().getResources().getColor(R.color.color_pop_menu_bottom_item_text_dark)
					: getContext().getResources().getColor(R.color.color_pop_menu_bottom_item_text));
		}
		// The icon variant also follows isSettingFourEnabled and is placed above the label text.
		Drawable resource = menuItem.getResource(convertView.getContext(), MercuryUtils.isSettingFourEnabled());
		holder.label.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null);
		holder.label.setBackgroundResource(R.drawable.bg_pop_menu_item);
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		String item = getItem(position);
		// Filler cells report disabled, so taps on them do nothing.
		return Key.EMPTY.getName().equals(item) ? false : super.isEnabled(position);
	}
}
