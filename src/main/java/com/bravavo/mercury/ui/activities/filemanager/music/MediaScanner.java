/*
 * Token from bindToService holding the wrapper that unbindFromService needs.
 */
package com.bravavo.mercury.ui.activities.filemanager.music;

import android.content.ContextWrapper;

public class MediaScanner {
	ContextWrapper wrapper;

	MediaScanner(ContextWrapper scanResultHolder) {
		wrapper = scanResultHolder;
	}

}
