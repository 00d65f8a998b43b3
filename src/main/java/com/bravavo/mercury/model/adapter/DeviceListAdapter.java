/*
 * Fills a device list from UrlItem entries. Each row shows the item's icon URL and URL joined by "
 * - ", and its icon comes from the item's count, with a dark drawable chosen when
 * MercuryUtils.isSettingFourEnabled() returns true. Rows are recycled through a DeviceViewHolder
 * stored as the view's tag.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.UrlItem;
import com.bravavo.mercury.utils.MercuryUtils;
import com.bravavo.mercury.utils.cloud.CloudApi;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The list passed in is held by reference, not copied, so changes to it show once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<UrlItem> devices;

	public DeviceListAdapter(Context context, ArrayList<UrlItem> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.devices = items;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int postion) {
		return devices.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// The row id is just the position, so it does not follow an item when the list order
		// changes.
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder holder;
		// A new row is inflated and its views looked up once; a recycled row gets its holder back
		// through getTag, so the tag must be set on every new row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_device, null);
			holder = new DeviceViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (DeviceViewHolder) convertView.getTag();
		}
		// The row whose getTitle() equals CloudApi.getDeviceId() gets an extra string resource
		// appended to its label.
		if (devices.get(position).getTitle().equals(CloudApi.getDeviceId())) {
			holder.nameView.setText(devices.get(position).getIconUrl() + " - " + devices.get(position).getUrl() + " "
					+ MercuryApplication.getAppContext().getString(R.string.devices_list_adapter_java_tv_name));
		} else {
			holder.nameView.setText(devices.get(position).getIconUrl() + " - " + devices.get(position).getUrl());
		}

		// Count codes map to icons: 0 and 1 phone, 2 pad, 3 iphone, 4 ipad, 5 imac. Any other
		// value sets no background, so a recycled row keeps the icon it last showed.
		if (devices.get(position).getCount() == 0) {

			// Each branch makes the same test to pick the dark or light drawable.
			if (MercuryUtils.isSettingFourEnabled()) {
				holder.icon.setBackgroundResource(R.drawable.ic_device_phone_dark);
			} else {
				holder.icon.setBackgroundResource(R.drawable.ic_device_phone);
			}

		} else if (devices.get(position).getCount() == 1) {

			if (MercuryUtils.isSettingFourEnabled()) {
				holder.icon.setBackgroundResource(R.drawable.ic_device_phone_dark);
			} else {
				holder.icon.setBackgroundResource(R.drawable.ic_device_phone);
			}

		} else if (devices.get(position).getCount() == 2) {

			if (MercuryUtils.isSettingFourEnabled()) {
				holder.icon.setBackgroundResource(R.drawable.ic_device_pad_dark);
			} else {
				holder.icon.setBackgroundResource(R.drawable.ic_device_pad);
			}

		} else if (devices.get(position).getCount() == 3) {

			if (MercuryUtils.isSettingFourEnabled()) {
				holder.icon.setBackgroundResource(R.drawable.ic_device_iphone_dark);
			} else {
				holder.icon.setBackgroundResource(R.drawable.ic_device_iphone);
			}

		} else if (devices.get(position).getCount() == 4) {

			if (MercuryUtils.isSettingFourEnabled()) {
				holder.icon.setBackgroundResource(R.drawable.ic_device_ipad_dark);
			} else {
				holder.icon.setBackgroundResource(R.drawable.ic_device_ipad);
			}

		} else if (devices.get(position).getCount() == 5) {

			if (MercuryUtils.isSettingFourEnabled()) {
				holder.icon.setBackgroundResource(R.drawable.ic_device_imac_dark);
			} else {
				holder.icon.setBackgroundResource(R.drawable.ic_device_imac);
			}

		}
		return convertView;
	}
}
