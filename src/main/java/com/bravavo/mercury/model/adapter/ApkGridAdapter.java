/*
 * Shows a grid of APK files: each BaseItem's title is treated as a file path. getView reuses an
 * ApkGridHolder kept in the view's tag, shows the path's base name and asks the holder's icon view
 * to load the APK icon through the shared image cache, with themed default and small icons.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravavo.image.cache.ImageCache;
import com.bravavo.image.resource.DrawableHelper;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.ScreenUtils;

import java.util.List;

public class ApkGridAdapter extends BaseAdapter {

	private Context context;
	private List<BaseItem> items;
	private LayoutInflater inflater;
	private final int thumbSize;
	ImageCache imageCache;

	public ApkGridAdapter(Context context, List<BaseItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		// Density is multiplied before the cast, so a density of 1.5 gives 72 pixels (48 × 1.5).
		this.thumbSize = (int) (48 * ScreenUtils.getDensity(context));
		this.imageCache = MercuryApplication.getImageCache2();
	}

	/**
	 * Sets the themed fallback image and scale type first, then starts the APK icon load at a
	 * square thumbSize, then sets the small badge icon.
	 */
	private void bindApkIcon(ApkGridHolder h, int thumbSize, String apkFilepath) {
		h.icon.setDefaultImageResource(DrawableHelper.getThemeResourceId(context, R.attr.iconFmApkBig));
		h.icon.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
		h.icon.loadApk(apkFilepath, thumbSize, thumbSize);
		h.setSmallIconResource(DrawableHelper.getThemeResourceId(context, R.attr.iconFmApkSmall));
	}

	/**
	 * A null list is ignored: the current items stay and no refresh happens.
	 */
	public void setItems(List<BaseItem> items) {
		if (items != null) {
			this.items = items;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the item's hashCode, so items with equal hash codes share an id.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ApkGridHolder h;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_apks_grid, null);
			h = new ApkGridHolder(this, convertView);
			convertView.setTag(h);
		} else {
			h = (ApkGridHolder) convertView.getTag();
		}

		// The item title holds a full path. The label shows only its base name, and the icon is
		// loaded from the full path.
		String filepath = ((BaseItem) getItem(position)).getTitle();

		h.fileName.setText(FileUtils.getBaseName(filepath));
		bindApkIcon(h, thumbSize, filepath);
		return convertView;
	}

}
