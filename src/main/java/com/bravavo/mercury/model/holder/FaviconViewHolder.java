/*
 * Binds rows for blocked ads: a UrlAdChild shows its URL and a HostAdChild shows its host and
 * count, each with an icon loaded asynchronously for that URL or host.
 */
package com.bravavo.mercury.model.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.AdBlockAdapter;
import com.bravavo.mercury.model.adblock.HostAdChild;
import com.bravavo.mercury.model.adblock.ListItem;
import com.bravavo.mercury.model.adblock.UrlAdChild;

public class FaviconViewHolder extends BaseViewHolder {
	
	private ImageView faviconView;
	private TextView titleView;
	private TextView subtitleView;

	public FaviconViewHolder(View view) {
		super(view);
	}

	@Override
	protected void findViews(View view) {
		faviconView = (ImageView) view.findViewById(R.id.favicon);
		titleView = (TextView) view.findViewById(R.id.text1);
		subtitleView = (TextView) view.findViewById(R.id.text2);
	}
	
	/**
	 * Requests the key "favicon:" plus the url through the application's Picasso instance and
	 * shows the default favicon until it arrives. The tag "tag:favicon" lets these requests be
	 * handled as a group.
	 */
	private static void loadFavicon(String url, ImageView imageView) {
		MercuryApplication.getInstance().getPicasso().load("favicon:" + url)
				.placeholder(R.drawable.ic_default_favicon)
				.tag("tag:favicon")
				.into(imageView);
	}

	@Override
	public void bindData(AdBlockAdapter adapter, ListItem item) {
		if (item != null) {
			if (item instanceof UrlAdChild) {
				loadFavicon(((UrlAdChild) item).getUrl(), faviconView);
				titleView.setText(((UrlAdChild) item).getUrl());
			} else if (item instanceof HostAdChild) {
				loadFavicon(((HostAdChild) item).getHost(), faviconView);
				titleView.setText(((HostAdChild) item).getHost());
				// Concatenating with an empty string turns the count into text, so setText does
				// not treat the int as a string resource ID.
				subtitleView.setText(((HostAdChild) item).getCount() + "");
			}
		}
	}

}
