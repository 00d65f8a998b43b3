/*
 * Forwards any received broadcast to the running main activity through its static instance and
 * asks it to refresh proxy settings; if there is no instance, the broadcast is ignored.
 */
package com.bravavo.mercury.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavo.mercury.ui.activities.MainActivity;

public class ProxyChangeReceiver extends  BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity mainActivity = MainActivity.instance;
        if (mainActivity!=null)
            mainActivity.refreshProxy();
    }
}
