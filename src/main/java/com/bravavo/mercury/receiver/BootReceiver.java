/*
 * When a broadcast arrives, initializes the search notification singleton with the receiving
 * context and then starts it listening, always in that order.
 */
package com.bravavo.mercury.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavo.mercury.notification.SearchNotificationManager;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SearchNotificationManager.getInstance().init(context);
        SearchNotificationManager.getInstance().startListening();
    }
}
