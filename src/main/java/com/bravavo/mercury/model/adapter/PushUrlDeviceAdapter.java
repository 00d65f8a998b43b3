/*
 * Binds each UrlItem to a row with a CheckedTextView, reusing recycled rows through a
 * PushUrlDeviceHolder kept in the view tag. The row text joins the item's icon URL and URL, and
 * the item's count picks the left icon.
 */
package com.bravavo.mercury.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.items.UrlItem;
import com.bravavo.mercury.utils.MercuryUtils;

public class PushUrlDeviceAdapter extends BaseListAdapter2<UrlItem>{

	public PushUrlDeviceAdapter(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final PushUrlDeviceHolder holder;

		// A row is inflated only when there is none to recycle; otherwise the tag is cast back to
		// a holder, which assumes every recycled view came from this method.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.list_item_push_url_device, null);
			holder = new PushUrlDeviceHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PushUrlDeviceHolder) convertView.getTag();
		}
		
		UrlItem item = getItem(position);
		
		holder.checkedTextView.setText(item.getIconUrl() + " - " + item.getUrl());
		
		// Stays 0 for any count outside 0 to 5, and passing 0 below sets no left drawable, so a
		// recycled row drops its old icon.
		int res = 0;
		
		// platform type selects the device icon, dark variants for the dark theme
		if (item.getCount() == 0) {
			// Counts 0 and 1 both map to the phone icon.
			res = MercuryUtils.isSettingFourEnabled() ? R.drawable.ic_device_phone_dark : R.drawable.ic_device_phone;
		} else if (item.getCount() == 1) {
			res = MercuryUtils.isSettingFourEnabled() ? R.drawable.ic_device_phone_dark : R.drawable.ic_device_phone;
		} else if (item.getCount() == 2) {
			res = MercuryUtils.isSettingFourEnabled() ? R.drawable.ic_device_pad_dark : R.drawable.ic_device_pad;
		} else if (item.getCount() == 3) {
			res = MercuryUtils.isSettingFourEnabled() ? R.drawable.ic_device_iphone_dark : R.drawable.ic_device_iphone;
		} else if (item.getCount() == 4) {
			res = MercuryUtils.isSettingFourEnabled() ? R.drawable.ic_device_ipad_dark : R.drawable.ic_device_ipad;
		} else if (item.getCount() == 5) {
			res = MercuryUtils.isSettingFourEnabled() ? R.drawable.ic_device_imac_dark : R.drawable.ic_device_imac;
		}
		
		holder.checkedTextView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
		
		return convertView;
	}

}
