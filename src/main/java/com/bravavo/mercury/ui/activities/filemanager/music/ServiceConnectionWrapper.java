/*
 * Relays binding events to MediaLoader. On connect it publishes the service from the binder and
 * clears stale album art, then forwards to the optional callback. On disconnect it forwards first,
 * then clears the service.
 */
package com.bravavo.mercury.ui.activities.filemanager.music;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceConnectionWrapper implements ServiceConnection {
	ServiceConnection _c;

	ServiceConnectionWrapper(ServiceConnection c) {
		_c = c;
	}
	@Override
	public void onServiceConnected(ComponentName className, IBinder obj) {
		
		MediaLoader.service = ((ServiceBinder) obj).getService();
		MediaLoader.clearCacheIfQueueChanged();
		
		if (_c != null) {
			_c.onServiceConnected(className, obj);
		}
	}
	@Override
	public void onServiceDisconnected(ComponentName className) {
		if (_c != null) {
			_c.onServiceDisconnected(className);
		}
		
		MediaLoader.service = null;
	}
	
}
