/*
 * Lists APK files with name, date, size and APK icon for each BaseItem, whose title is treated as
 * the file path. getView reuses a FileListHolder from the view's tag, formats the timestamp and
 * size, and starts the icon load through the shared image cache.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.os.Build;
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
import com.bravavo.mercury.utils.DateUtils;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.ScreenUtils;

import java.util.Date;
import java.util.List;

public class FileListAdapter2 extends BaseAdapter {

	private Context context;
	private List<BaseItem> items;
	private LayoutInflater inflater;
	private final int thumbSize;
	ImageCache imageCache;

	public FileListAdapter2(Context context, List<BaseItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		// The int cast comes before the multiply, so a density of 1.5 gives 48, not 72.
		this.thumbSize = 48 * (int) ScreenUtils.getDensity(context);
		this.imageCache = MercuryApplication.getImageCache2();
	}

	/**
	 * The thumbnail is always loaded as an APK icon from the given path, with the big APK icon as
	 * its fallback.
	 */
	private void bindThumbnail(FileListHolder h, int thumbSize, String apkFilepath) {
		h.thumb.setDefaultImageResource(DrawableHelper.getThemeResourceId(context, R.attr.iconFmApkBig));
		h.thumb.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
		h.thumb.loadApk(apkFilepath, thumbSize, thumbSize);
	}

	/**
	 * Null is ignored and the previous list stays shown.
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
		// Items with equal hash codes get the same id.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FileListHolder h;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_apks_list, null);
			h = new FileListHolder(this, convertView);
			convertView.setTag(h);
		} else {
			h = (FileListHolder) convertView.getTag();
		}

		BaseItem item = (BaseItem) getItem(position);
		String filepath = item.getTitle();
		h.fileName.setText(FileUtils.getBaseName(filepath));
		long timestamp = item.getTimestamp();
		// On SDK levels above 13 the stored value is taken as seconds and scaled to milliseconds.
		// For example, 1,400,000,000 becomes 1,400,000,000,000 ms before it is wrapped in a Date.
		if (usesSecondTimestamps()) {
			timestamp = timestamp * 1000L;
		}
		h.createTime.setText(DateUtils.formatDateTime(new Date(timestamp)));
		h.size.setText(FileUtils.formatFileSize(item.getSize()));
		bindThumbnail(h, thumbSize, filepath);
		return convertView;
	}

	/**
	 * On SDK 13 or lower, the timestamp is used unchanged, as milliseconds.
	 */
	private boolean usesSecondTimestamps() {
		return Build.VERSION.SDK_INT > 13; // above Honeycomb MR2
	}
}
