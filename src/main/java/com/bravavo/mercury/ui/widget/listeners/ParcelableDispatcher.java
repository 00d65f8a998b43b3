/*
 * Wraps a ParcelableViewListener under a key and forwards each click to it together with this
 * object's own Parcelable field. A null listener makes clicks do nothing.
 */
package com.bravavo.mercury.ui.widget.listeners;

import android.os.Parcelable;
import android.view.View;

public class ParcelableDispatcher implements ParcelableViewListener {
	
	private final String key;
	
	private final ParcelableViewListener listener;
	
	private Parcelable parcelable;
	
	public ParcelableDispatcher(final String key, final ParcelableViewListener listener) {
		this.key = key;
		this.listener = listener;
	}

	/**
	 * 转发给内部监听器，传递的是本对象持有的Parcelable而不是参数
	 */
	@Override
	public void onParcelableClick(View view, Parcelable parcelable) {
		if (listener != null) {
			listener.onParcelableClick(view, this.parcelable);
		}
	}

}
