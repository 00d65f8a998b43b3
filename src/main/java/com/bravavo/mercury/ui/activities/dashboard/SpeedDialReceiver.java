/*
 * Broadcast receiver that, for any intent it is registered for, asks its owning SpeedDialFragment
 * to reload the grid without forcing it.
 */
package com.bravavo.mercury.ui.activities.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SpeedDialReceiver extends BroadcastReceiver {

    final SpeedDialFragment fragment;
    
	SpeedDialReceiver(SpeedDialFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.reloadSpeedDial(false);
	}
}
