/*
 * Callbacks through which a FileListLoader reports a failed or finished load.
 */
package com.bravavo.mercury.ui.activities.filemanager.drive;

interface FolderView {
	void onLoadError(Throwable t);

	void onRefreshRequested();
}
