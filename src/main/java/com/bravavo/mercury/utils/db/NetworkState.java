/*
 * Holds whether a network is up and whether it is wifi; a connection counts as mobile whenever it
 * is connected but not wifi.
 */
package com.bravavo.mercury.utils.db;

public class NetworkState {
	public boolean connected= false;
	public boolean wifi = false;
	
	NetworkState() {}
	
	final void setDisconnected() {wifi = connected= false;}
	final void setConnected(boolean aWifi) { connected= true; wifi = aWifi;}
	final boolean isConnectedWifi() { return (connected && wifi); }
	final boolean isConnectedMobile() { return (connected && !wifi); }
	final boolean isConnected() { return connected; }
}
