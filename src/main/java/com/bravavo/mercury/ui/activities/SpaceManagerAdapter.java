/*
 * Lists ClearCacheHeader items for SpaceManagerActivity and binds each row through a
 * SettingItemViewHolder kept in the row's tag. It counts checked headers so the activity can
 * refuse an empty clear. It redraws whenever it receives a shared-preference change callback.
 */
package com.bravavo.mercury.ui.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.BaseListAdapter;
import com.bravavo.mercury.utils.spacemanager.ClearCacheHeader;

import java.util.ArrayList;
import java.util.List;

class SpaceManagerAdapter extends BaseListAdapter<ClearCacheHeader> implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	final SpaceManagerActivity activity;
	
	public SpaceManagerAdapter(SpaceManagerActivity activity, Context context, ArrayList<ClearCacheHeader> headers) {
		super(context);
		this.activity = activity;
		setItems(headers);
	}
	
	/**
	 * Exposes the items for the activity's clear loop, which walks every header regardless of its
	 * check state.
	 */
	public List<ClearCacheHeader> getEntries() {
		return super.getItems();
	}
	
	public int getCheckedCount()
	{
		int count=0;
		// An empty list counts 0; the count reads each header's checked field directly.
		if(this.getCount()>0)
		{
			List<ClearCacheHeader> list=this.getItems();
			for(ClearCacheHeader bean:list)
			{
				if(bean.checked) {
					count++;
				}
			}
		}
		return count;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		SettingItemViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_readinglist_settings, null);
			holder = new SettingItemViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (SettingItemViewHolder) convertView.getTag();
		}
		
		holder.bind(position, itemViewType);
		return convertView;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		notifyDataSetChanged();
	}
}
