/*
 * Looks up a document list row's thumbnail, name, time and size views once, so FileListAdapter can
 * refill a recycled row without searching again.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class DocumentListHolder {
	ImageView thumb;
	TextView filename;
	TextView createTime;
	TextView size;

	DocumentListHolder(View view) {
		thumb = (ImageView) view.findViewById(R.id.iv_thumb);
		filename = (TextView) view.findViewById(R.id.tv_filename);
		createTime = (TextView) view.findViewById(R.id.tv_createtime);
		size = (TextView) view.findViewById(R.id.tv_size);
	}
}
