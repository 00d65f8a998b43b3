/*
 * Told by NetworkFilterManager when a filter update starts and when it ends, whether it succeeded
 * or failed.
 */
package com.bralerel;

public interface UpdateListener {
	public void onUpdateStart();

	public void onUpdateEnd();
}
