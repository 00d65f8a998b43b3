/*
 * Caches the thumbnail, name, creation-time and size views of one APK list row, and connects the
 * thumbnail to the adapter's image cache.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.bravavo.image.widget.imageview.LocalCacheableImageView;
import com.bravavo.mercury.R;

class FileListHolder {
	final FileListAdapter2 adapter;
	LocalCacheableImageView thumb;
	TextView fileName;
	TextView createTime;
	TextView size;

	FileListHolder(final FileListAdapter2 adapter, View convertView) {
		this.adapter = adapter;
		thumb = (LocalCacheableImageView) convertView.findViewById(R.id.iv_thumb);
		fileName = (TextView) convertView.findViewById(R.id.tv_filename);
		createTime = (TextView) convertView.findViewById(R.id.tv_createtime);
		size = (TextView) convertView.findViewById(R.id.tv_size);
		// The cache is set once, at holder creation, so every later loadApk on a reused row goes
		// through it.
		thumb.setImageCache(adapter.imageCache);
	}
}
