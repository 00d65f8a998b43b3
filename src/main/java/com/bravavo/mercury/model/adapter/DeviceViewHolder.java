/*
 * Caches a device row's icon and name views for reuse.
 */
package com.bravavo.mercury.model.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class DeviceViewHolder {
	ImageView icon;
	TextView nameView;
}
