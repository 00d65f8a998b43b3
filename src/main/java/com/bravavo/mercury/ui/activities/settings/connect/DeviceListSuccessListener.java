/*
 * Turns the server's device array into list entries for DeviceManagerFragment. It dismisses the
 * progress dialog, replaces the fragment's shared devices list with one UrlItem per usable device,
 * and tells the adapter to redraw. An empty array leaves the old list and the adapter untouched.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.bravavo.mercury.model.items.UrlItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceListSuccessListener implements Response.Listener<JSONArray>{
	final DeviceManagerFragment fragment;
	final ProgressDialog dialog;
	
	DeviceListSuccessListener(DeviceManagerFragment fragment, ProgressDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
    
	public void handleDeviceList(JSONArray response) {
        dialog.dismiss();
        if (response.length() > 0) {
            fragment.devices.clear();
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject device = response.getJSONObject(i);
                    // Models containing readinglist are skipped. The rest take a type from the
                    // first matching substring in this order, so a model containing ipad gets 4
                    // before the iphone or mac tests run, and a model with no match keeps 0.
                    if (!device.getString("deviceModel").toLowerCase().contains("readinglist")) {
                        int type = 0;
                        if (device.getString("deviceModel").toLowerCase().contains("ipad")) {
                            type = 4;
                        } else if (device.getString("deviceModel").toLowerCase().contains("iphone") 
                                || device.getString("deviceModel").toLowerCase().contains("ipod")) {
                            type = 3;
                        } else if (device.getString("deviceModel").toLowerCase().contains("mac") 
                                || device.getString("deviceModel").toLowerCase().contains("pc")) {
                            type = 5;
                        } else if (device.getString("deviceModel").toLowerCase().contains("_android_tablet")) {
                            type = 2;
                        } else if (device.getString("deviceModel").toLowerCase().contains("_android_phone")) {
                            type = 1;
                        }

                        // The second argument is the model text before its first underscore, e.g.
                        // Nexus_android_phone gives Nexus with type 1. An entry missing one of
                        // these keys throws, and only that entry is dropped.
                        fragment.devices.add(new UrlItem(device.getString("devId"), device.getString("deviceModel").split(
                                "_")[0], device.getString("deviceName"), type));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            fragment.adapter.notifyDataSetChanged();
        }      
    }

	@Override
	public void onResponse(JSONArray response) {
		handleDeviceList(response);
	}
}
