/*
 * Supplies the document extension list to ExtensionQueryBase, so its searches return documents
 * tagged TYPE_DOC.
 */
package com.bravavo.mercury.utils.filecategory;

import android.content.Context;

class DocumentQuery extends ExtensionQueryBase {
	public DocumentQuery(Context context, ScanSettings settings) {
		super(context, settings);
	}

	@Override
	protected String[] getExtensions() {
		return MediaTypeResolver.DOCUMENT_EXTENSIONS;
	}
}
