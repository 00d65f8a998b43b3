/*
 * Feeds a sticky-header grid of SiteInfo entries. getHeaderId groups consecutive entries by URL,
 * getHeaderView draws each group's header with the URL and a drawable looked up by host name, and
 * getView draws each cell with the site name and an optional divider. Both views use
 * NavigationHolder and the same rule for text colour: the theme colour when a theme is active,
 * else the default.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.R;
import com.bravavo.mercury.theme.Theme;
import com.bravavo.mercury.theme.ThemeManager;
import com.bravavo.mercury.model.items.SiteInfo;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.Locale;

public class NavigationAdapter extends BaseListAdapter2<SiteInfo> implements StickyGridHeadersSimpleAdapter {

	public NavigationAdapter(Context context) {
		super(context);
	}

	@Override
	public long getHeaderId(int position) {
		// Entries with equal URLs get the same header id, so the sticky-header grid shows one
		// header above them.
		return getItem(position).getUrl().hashCode();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		NavigationHolder holder;
		if (null == convertView) {
			// Inflating against the parent without attaching keeps the layout parameters defined
			// in the header layout.
			convertView = getInflater().inflate(R.layout.list_item_navigation_header, parent, false);
			holder = new NavigationHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NavigationHolder) convertView.getTag();
		}

		int defaultColor = convertView.getResources().getColor(
				R.color.color_dashboard_navigation_item_text);
		int textColor = defaultColor;

		Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
		if (!ThemeManager.getInstance().hasNoTheme() && currentTheme != null) {
			textColor = currentTheme.getColor(
					R.color.color_dashboard_navigation_item_text,
					"color_dashboard_navigation_item_text");
		}
		holder.text.setTextColor(textColor);

		SiteInfo siteInfo = getItem(position);
		holder.text.setText(siteInfo.getUrl());
		String host = siteInfo.getHost();
		if (host != null) {
			// For host example this builds the name ic_navigation_example, and Locale.US keeps the
			// formatting independent of the device locale.
			String resName = String.format(Locale.US, "ic_navigation_%s", host);
			Drawable drawableByName = DrawableHelper.getDrawableByName(getContext(), resName);
			holder.text.setCompoundDrawables(drawableByName, null, null, null);
		}

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavigationHolder holder;
		if (null == convertView) {
			convertView = getInflater().inflate(R.layout.list_item_navigation, parent, false);
			holder = new NavigationHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NavigationHolder) convertView.getTag();
		}

		SiteInfo siteInfo = getItem(position);

		if (siteInfo.isVisible()) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			// A recycled cell may have been made invisible for another entry, so its visibility is
			// restored before it is rebound.
			if (convertView.getVisibility() == View.INVISIBLE) {
				convertView.setVisibility(View.VISIBLE);
			}
			int defaultColor = convertView.getResources().getColor(
					R.color.color_dashboard_navigation_item_text);
			int textColor = defaultColor;

			Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
			if (!ThemeManager.getInstance().hasNoTheme() && currentTheme != null) {
				textColor = currentTheme.getColor(
						R.color.color_dashboard_navigation_item_text,
						"color_dashboard_navigation_item_text");
			}
			holder.text.setTextColor(textColor);
			holder.dividerLeft.setTextColor(textColor);
			holder.divider.setTextColor(textColor);

			holder.text.setText(siteInfo.getName());
			// The divider shows only for enabled entries; otherwise it is removed from the layout.
			holder.divider.setVisibility(siteInfo.isEnabled() ? View.VISIBLE : View.GONE);
		}

		return convertView;
	}

}
