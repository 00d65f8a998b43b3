/*
 * Looks up a document grid cell's views once for reuse. setSmallIcon does nothing when the layout
 * has no iv_small_icon view, since findViewById then returns null.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class DocumentGridHolder {
	ImageView icon;
	TextView filename;
	ImageView smallIcon;

	DocumentGridHolder(View view) {
		icon = (ImageView) view.findViewById(R.id.iv_icon);
		filename = (TextView) view.findViewById(R.id.tv_filename);
		smallIcon = (ImageView) view.findViewById(R.id.iv_small_icon);
	}

	public void setSmallIcon(int icon) {
		if (smallIcon != null) {
			smallIcon.setImageResource(icon);
		}
	}
}
