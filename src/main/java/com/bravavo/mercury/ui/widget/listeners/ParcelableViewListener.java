/*
 * A callback for a click on a view that carries a Parcelable, receiving both the view and the
 * value.
 */
package com.bravavo.mercury.ui.widget.listeners;

import android.os.Parcelable;
import android.view.View;

public interface ParcelableViewListener {
	
	public void onParcelableClick(View view, Parcelable parcelable);
	
}
