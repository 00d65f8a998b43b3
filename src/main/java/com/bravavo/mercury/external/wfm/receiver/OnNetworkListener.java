package com.bravavo.mercury.external.wfm.receiver;

/**
 * Told by NetworkReceiver when the device gets or loses its network.
 */
public interface OnNetworkListener {

    /**
     * wifi is true only when the active network is Wi-Fi.
     */
    void onConnected(boolean wifi);

    void onDisconnected();
}
