/*
 * Feeds the unknown-extension list into ExtensionQueryBase's matching, so only files with those
 * extensions are returned.
 */
package com.bravavo.mercury.utils.filecategory;

import android.content.Context;

class UnknownFileQuery extends ExtensionQueryBase {
	public UnknownFileQuery(Context context, ScanSettings settings) {
		super(context, settings);
	}

	@Override
	protected String[] getExtensions() {
		return MediaTypeResolver.UNKNOWN_EXTENSIONS;
	}
}
