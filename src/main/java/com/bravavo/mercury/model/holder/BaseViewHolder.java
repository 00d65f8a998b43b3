/*
 * Base for ad-block list row holders: the constructor looks up the row's child views once, and
 * bindData then fills them for each item.
 */
package com.bravavo.mercury.model.holder;

import android.view.View;

import com.bravavo.mercury.model.adapter.AdBlockAdapter;
import com.bravavo.mercury.model.adblock.ListItem;

public abstract class BaseViewHolder {
	
	public BaseViewHolder(View view) {
		findViews(view);
	}
	
	abstract protected void findViews(View view);
	
	abstract public void bindData(AdBlockAdapter adapter, ListItem item);

}
