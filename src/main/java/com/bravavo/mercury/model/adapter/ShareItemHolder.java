package com.bravavo.mercury.model.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a share row's icon and label views for ShareListAdapter.
 */
class ShareItemHolder {
	ImageView iconView;
	TextView labelView;
}
