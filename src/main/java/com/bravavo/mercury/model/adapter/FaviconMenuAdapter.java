/*
 * Supplies the rows of a favicon pop-up menu list, where each row is a FaviconMenuItem with a
 * string resource and a tinted icon, drawn into a TextView cached in a FaviconMenuHolder.
 * setCopyLinkMode replaces the whole item list, switching between the short default menu and the
 * longer copy-link menu, and then tells listeners to redraw. getView takes the label colour from
 * the current theme when one is active; otherwise it picks a light or dark resource colour by
 * MercuryUtils.isSettingFourEnabled.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravavo.mercury.R;
import com.bravavo.mercury.theme.PopMenuIconTint;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.utils.MercuryUtils;

import java.util.ArrayList;

public class FaviconMenuAdapter extends BaseAdapter {

	LayoutInflater inflater;

	/**
	 * setCopyLinkMode replaces this list rather than changing it, and getMenuItem indexes straight
	 * into whichever list is current.
	 */
	private ArrayList<FaviconMenuItem> items = new ArrayList<FaviconMenuItem>();

	public FaviconMenuAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		items = buildMenuItems(false);
	}

	/**
	 * The first three entries are the same in both modes. Default mode adds one more entry, giving
	 * four rows, and copy-link mode adds four others, giving seven, so any position above 2 means
	 * a different action in each mode.
	 */
	private ArrayList<FaviconMenuItem> buildMenuItems(boolean copyLinkMode) {
		ArrayList<FaviconMenuItem> faviconMenuItems = new ArrayList<FaviconMenuItem>();
		faviconMenuItems.add(new FaviconMenuItem(R.string.popwin_favicon_lv_adapter_text_add_to_bookmarks,
				new PopMenuIconTint(R.drawable.ic_menu_add_to_bookmark_small)));
		faviconMenuItems.add(new FaviconMenuItem(R.string.popwin_favicon_lv_adapter_text_add_to_speed_dial,
				new PopMenuIconTint(R.drawable.ic_menu_add_to_speed_dial_small)));
		faviconMenuItems.add(new FaviconMenuItem(R.string.popwin_favicon_lv_adapter_java_add_to_reading_list,
				new PopMenuIconTint(R.drawable.ic_menu_add_to_reading_list_small)));
		if (!copyLinkMode) {
			faviconMenuItems.add(new FaviconMenuItem(R.string.main_activity_java_search_engine_more,
					new PopMenuIconTint(R.drawable.ic_menu_more_small)));
		} else {
			faviconMenuItems.add(new FaviconMenuItem(R.string.main_activity_context_menu_copy_link,
					new PopMenuIconTint(R.drawable.ic_menu_copy_link_small)));
			faviconMenuItems.add(new FaviconMenuItem(R.string.pop_win_favicon_lv_adapter_java_title_1,
					new PopMenuIconTint(R.drawable.ic_menu_send_link_small)));
			faviconMenuItems.add(new FaviconMenuItem(R.string.popwin_favicon_lv_adapter_text_save_web_page,
					new PopMenuIconTint(R.drawable.ic_menu_save_web_page_small)));
			faviconMenuItems.add(new FaviconMenuItem(R.string.popwin_favicon_lv_adapter_text_set_as_homework,
					new PopMenuIconTint(R.drawable.ic_menu_set_as_homepage_small)));
		}
		return faviconMenuItems;
	}

	public FaviconMenuItem getMenuItem(int position) {
		return items.get(position);
	}
	
	/**
	 * Calls notifyDataSetChanged after the swap so the attached list asks getCount and getView
	 * again.
	 */
	public void setCopyLinkMode(boolean copyLinkMode) {
		items = buildMenuItems(copyLinkMode);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getMenuItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaviconMenuHolder holder;
		// A new row inflates the layout and stores its holder in the tag, and a recycled row reads
		// the holder back.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.list_item_pop_favicon, null);
			holder = new FaviconMenuHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (FaviconMenuHolder) convertView.getTag();
		}

		FaviconMenuItem item = getMenuItem(position);

		holder.label.setText(item.getTextResId());
		Drawable iconDrawable = item.createIcon(convertView.getContext(), MercuryUtils.isSettingFourEnabled());
		holder.label.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);

		Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
		// The theme colour is used only when a theme is in effect and not null; otherwise the same
		// setting flag that tints the icon picks the dark or light colour.
		if (!ThemeManager.getInstance().hasNoTheme() && currentTheme != null) {
			holder.label.setTextColor(currentTheme.getColor(
					R.color.color_pop_overflow_menu_bottom_item_text,
					"color_pop_overflow_menu_bottom_item_text"));
		} else {
			holder.label.setTextColor(MercuryUtils.isSettingFourEnabled() ? 
					convertView.getResources().getColor(R.color.color_pop_overflow_menu_bottom_item_text_dark)
			: convertView.getResources().getColor(R.color.color_pop_overflow_menu_bottom_item_text));
		}

		return convertView;
	}
}
