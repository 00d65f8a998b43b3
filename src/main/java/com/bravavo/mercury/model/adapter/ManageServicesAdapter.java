/*
 * Lists named sync services, each with a check mark. The checked state is read from browser
 * preferences on every bind. Row i is paired with keys[i], so names and keys must line up by
 * position.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.preferences.PreferenceManager2;

public class ManageServicesAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	private String[] names;
	/**
	 * Preference keys matched to names by index. Only two keys exist, so names must hold at most
	 * two entries.
	 */
	private String[] keys;
	
	public ManageServicesAdapter(Context context, String[] names){
		inflater = LayoutInflater.from(context);
		this.names = names;
		keys = new String[]{"cbp_sync_bookmark","cbp_sync_speed_dial"};
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ManageServicesHolder holder;
		if(convertView==null){
			// Inflated without a parent; the holder goes into the tag so recycled rows skip the
			// lookups.
			convertView = inflater.inflate(R.layout.list_item_manage_services, null);
			holder = new ManageServicesHolder();
			holder.title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.checkBox = (CheckedTextView)convertView.findViewById(R.id.ctv_choose);
			convertView.setTag(holder);
		}else{
			holder = (ManageServicesHolder)convertView.getTag();
		}
		
		holder.title.setText(names[position]);
		// A preference that was never stored shows as checked, since the default is true. Nothing
		// is written back here.
		holder.checkBox.setChecked(PreferenceManager2.getBrowserPreferences().getBooleanPref(keys[position], true));
		
		return convertView;
	}

}
