/*
 * Turns the server's device list into UrlItem rows for PushUrlActivity's adapter. onResponse
 * delegates to handleDevices, which dismisses the progress dialog and walks the array. It skips
 * this device's own entry, maps each device model string to a numeric type, and then replaces the
 * adapter's items in one call.
 */
package com.bravavo.mercury.ui.activities.zcloud;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.bravavo.mercury.model.items.UrlItem;
import com.bravavo.mercury.utils.cloud.CloudApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 class DeviceListSuccessListener implements Response.Listener<JSONArray> {
    final PushUrlActivity activity;
    final ProgressDialog dialog;

     DeviceListSuccessListener(PushUrlActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

     public void handleDevices(JSONArray json) {

        dialog.dismiss();


        // An empty array leaves the adapter's current items untouched.
        if (json.length() > 0) {
            List<UrlItem> items = new ArrayList<UrlItem>();
            for (int i = 0; i < json.length(); i++) {
                try {
                    JSONObject object = json.getJSONObject(i);
                    // The device's own entry is skipped, so it can never send a link to itself.
                    if (object.getString("devId").equals(CloudApi.getDeviceId()))
                        continue;
                    int type ;
                    // The checks run in order and the first substring match wins, on the
                    // lowercased model. For example, "Tab_android_tablet" gives 2,
                    // "Pixel_android_phone" gives 1, and a model matching none of the checks gives
                    // 0.
                    if(object.getString("deviceModel").toLowerCase().contains("ipad"))
                        type = 4;
                    else if(object.getString("deviceModel").toLowerCase().contains("iphone") || object.getString("deviceModel").toLowerCase().contains("ipod"))
                        type = 3;
                    else if(object.getString("deviceModel").toLowerCase().contains("mac") || object.getString("deviceModel").toLowerCase().contains("pc"))
                        type = 5;
                    else if(object.getString("deviceModel").toLowerCase().contains("_android_tablet"))
                        type = 2;
                    else if(object.getString("deviceModel").toLowerCase().contains("_android_phone"))
                        type = 1;
                    else
                        type = 0;
                    // The second field is the model text before the first underscore, so
                    // "Pixel_android_phone" becomes "Pixel", and a model with no underscore is
                    // kept whole.
                    UrlItem deviceItem = new UrlItem(object.getString("devId"), object.getString("deviceModel").split("_")[0], object.getString("deviceName"), type);

                    items.add(deviceItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.adapter.setItems(items);
        }
    }

    @Override
    public void onResponse(JSONArray json) {
        handleDevices(json);
    }
};
