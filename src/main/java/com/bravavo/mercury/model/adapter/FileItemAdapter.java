/*
 * Adapts file items for a selectable list and takes the shared image cache from the application at
 * construction, so subclasses can load images through imageLoader.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;

import com.bravavo.image.cache.ImageCache;
import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.model.items.BaseItem;
import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;

import java.util.ArrayList;

public abstract class FileItemAdapter extends SelectableListAdapter<BaseItem> {

	protected ImageCache imageLoader;
	
	public FileItemAdapter(Context context) {
		super(context, null);
		imageLoader = MercuryApplication.getImageCache2();
	}

	/**
	 * Takes over whatever list the source adapter returns from getItems2, via this adapter's
	 * setItems.
	 */
	public void copyItemsFrom(FileItemAdapter src) {
		setItems(src.getItems2());
	}

	public void setItems2(ArrayList<CardItem<BaseItem>> items) {
		super.setItems(items);
	}

	public ArrayList<CardItem<BaseItem>> getItems2() {
		return getItems();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
