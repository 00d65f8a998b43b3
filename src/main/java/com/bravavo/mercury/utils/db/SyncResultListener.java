/*
 * Callback that SyncManager posts to the main thread when inserted items include archived value 2.
 */
package com.bravavo.mercury.utils.db;

public interface SyncResultListener {
	void onRemoteChanged(boolean addnew);
}
