/*
 * Inflates a layout, chosen by the subclass, at construction and hands out that view tagged with
 * its owning object.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ListItemView {
	public View itemView;
	
	public ListItemView(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context) ;
		itemView = layoutInflater.inflate(getLayoutId(), null);
	}
	
	private void attachTag() {
		if (itemView != null) {
			itemView.setTag(this);
		}
	}
	
	public View getItemView() {
		attachTag();
		return itemView;
	}

	/**
	 * Called from the constructor before subclass fields are set, so implementations must not read
	 * them.
	 */
	protected abstract int getLayoutId();
}
