/*
 * Points FileManagerFragment2 at the MercuryStorage downloads path and tags it with the DOWNLOAD
 * category.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import com.bravavo.mercury.utils.MercuryStorage;

public class DownloadFilesFragment extends FileManagerFragment2 {

	@Override
	protected String getDefaultPath() {
		return MercuryStorage.getDownloadsPath();
	}

	@Override
	protected FileCategory getFileType() {
		return FileCategory.DOWNLOAD;
	}

}
