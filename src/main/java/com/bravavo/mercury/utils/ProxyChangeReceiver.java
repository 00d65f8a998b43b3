/*
 * Receiver that asks the running MainActivity, found through its static instance, to refresh its
 * proxy and does nothing when no instance exists.
 */
package com.bravavo.mercury.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavo.mercury.ui.activities.MainActivity;

public class ProxyChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MainActivity mainActivity = MainActivity.instance;
		if(mainActivity == null){
			return;
		}
		mainActivity.refreshProxy();
	}

}
