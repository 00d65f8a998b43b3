/*
 * Draws each PluginType as a grid cell whose label, colour and top icon come from its Dimension.
 * EMPTY placeholder cells are made invisible and disabled, so padded grid slots take up space but
 * cannot be tapped.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.mercury.R;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.model.items.Dimension;
import com.bravavo.mercury.ui.widget.popview.PluginType;
import com.bravavo.mercury.utils.MercuryUtils;

public class PluginMenuAdapter extends BaseListAdapter2<PluginType> {

	public PluginMenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PluginMenuHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_pop_plugin, parent, false);
			holder = new PluginMenuHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PluginMenuHolder) convertView.getTag();
		}

		final PluginType pluginType = getItem(position);

		Dimension item = pluginType.getItem();
		// When the type has no Dimension, the view is returned without being rebound.
		if (item != null) {
			if (PluginType.EMPTY == pluginType) {
				// INVISIBLE, rather than GONE, keeps the empty cell's space in the grid.
				holder.label.setVisibility(View.INVISIBLE);
			} else {
				holder.label.setVisibility(View.VISIBLE);
			}
			// The label text comes from the Dimension's height field, and the top drawable from
			// its width field.
			holder.label.setText(item.height);

			Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
			if (!ThemeManager.getInstance().hasNoTheme() && currentTheme != null) {
				holder.label.setTextColor(currentTheme.getColor(
						R.color.color_pop_plugin_menu_bottom_item_text,
						"color_pop_plugin_menu_bottom_item_text"));
			} else {
				holder.label.setTextColor(MercuryUtils.isSettingFourEnabled() ? convertView
						.getResources().getColor(
								R.color.color_pop_plugin_menu_bottom_item_text_dark)
						: convertView.getResources().getColor(
								R.color.color_pop_plugin_menu_bottom_item_text));
			}
			holder.label.setCompoundDrawablesWithIntrinsicBounds(0, item.width, 0, 0);
			holder.label.setBackgroundResource(R.drawable.bg_pop_menu_item);
		}

		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		PluginType pluginType = getItem(position);
		// EMPTY cells report disabled, so the grid ignores taps on them; all other cells follow
		// the parent's rule.
		return PluginType.EMPTY != pluginType && super.isEnabled(position);
	}
}
