/*
 * Reuses FileManagerFragment2 with the external storage path as its default and the LOCAL
 * category.
 */
package com.bravavo.mercury.ui.activities.filemanager;

import com.bravavo.mercury.utils.MercuryStorage;

public class LocalFileFragment extends FileManagerFragment2 {
	
	@Override
	protected String getDefaultPath() {
		return MercuryStorage.externalStoragePath;
	}
	
	@Override
	protected FileCategory getFileType() {
		return FileCategory.LOCAL;
	}

}
