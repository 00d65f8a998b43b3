package com.bravavo.mercury.external.wfm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands network changes on to one listener per registering context.
 */
public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Weak keys, so this map does not by itself keep a context alive.
     */
    private static final Map<Context, NetworkReceiver> receivers = new WeakHashMap<Context, NetworkReceiver>();

    private final OnNetworkListener listener;

    private NetworkReceiver(OnNetworkListener listener) {
        this.listener = listener;
    }

    public static void register(Context context, OnNetworkListener listener) {
        // Any earlier receiver is dropped first, so a context never has two receivers calling
        // different listeners.
        unregister(context);
        NetworkReceiver receiver = new NetworkReceiver(listener);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        receivers.put(context, receiver);
    }

    public static void unregister(Context context) {
        NetworkReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            // The receiver is unregistered from the same context it was registered with.
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // true only for a Wi-Fi network; any other connected type gives false. The sticky
            // broadcast sent at registration also comes through here, so the listener hears the
            // current state soon after register.
            listener.onConnected(info.getType() == ConnectivityManager.TYPE_WIFI);
        } else {
            listener.onDisconnected();
        }
    }
}
