package com.bravavo.mercury.external.wfm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bravavo.mercury.external.wfm.service.WFMService;
import com.bravavo.mercury.external.wfm.util.CommonUtil;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands the server's state broadcasts (WFMService.ACTION_STATE) and network changes on to one
 * listener per registering context.
 */
public class WFMReceiver extends BroadcastReceiver {

    /**
     * Weak keys, so this map does not by itself keep a context alive.
     */
    private static final Map<Context, WFMReceiver> receivers = new WeakHashMap<Context, WFMReceiver>();

    private final OnWFMListener listener;

    private WFMReceiver(OnWFMListener listener) {
        this.listener = listener;
    }

    public static void register(Context context, OnWFMListener listener) {
        // Any earlier receiver is dropped first, so a context never has two receivers calling
        // different listeners.
        unregister(context);
        WFMReceiver receiver = new WFMReceiver(listener);
        IntentFilter filter = new IntentFilter(WFMService.ACTION_STATE);
        // One receiver serves both actions; onReceive tells them apart by the intent action.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
        receivers.put(context, receiver);
    }

    public static void unregister(Context context) {
        WFMReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // the state at registration time is not a change
            if (isInitialStickyBroadcast()) {
                return;
            }
            CommonUtil util = CommonUtil.getSingleton();
            // The server shares files from storage over the network, so both must be there for
            // serving to be possible.
            if (util.isNetworkAvailable() && util.isExternalStorageMounted()) {
                listener.onServAvailable();
            } else {
                listener.onServUnavailable();
            }
            // Network intents carry no server state, so they must not reach the switch below.
            return;
        }
        // A state intent without EXTRA_STATE reads as 0; values that match no case are ignored.
        switch (intent.getIntExtra(WFMService.EXTRA_STATE, 0)) {
            case WFMService.STATE_STARTED:
                listener.onStarted();
                break;
            case WFMService.STATE_STOPPED:
                listener.onStopped();
                break;
            case WFMService.STATE_ERROR:
                // A missing error code is reported as ERROR_UNEXPECTED.
                listener.onError(intent.getIntExtra(WFMService.EXTRA_ERROR, WFMService.ERROR_UNEXPECTED));
                break;
        }
    }
}
