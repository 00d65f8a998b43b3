/*
 * Holds the name, checkbox, duration and artist views of one playlist-add row.
 */
package com.bravavo.mercury.model.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class PlaylistAddHolder {
	public TextView fileName;
	public CheckBox check;
	public TextView duration;
	public TextView artist;
}
