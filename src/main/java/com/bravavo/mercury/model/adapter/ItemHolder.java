/*
 * Looks up a list row's handle, icon, title, description and empty-area views by ID once, so an
 * adapter can bind them without repeated lookups. A field stays null if the layout lacks that ID.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class ItemHolder{
	ImageView handleView;
	ImageView iconView;
	TextView titleView;
	TextView descView;
	ViewGroup emptyView;
	
	public ItemHolder(View view){
		handleView = (ImageView)view.findViewById(R.id.handle);
		iconView = (ImageView) view.findViewById(R.id.icon);
		titleView = (TextView) view.findViewById(R.id.title);
		descView = (TextView) view.findViewById(R.id.desc);
		emptyView = (ViewGroup) view.findViewById(R.id.empty);
	}
}
