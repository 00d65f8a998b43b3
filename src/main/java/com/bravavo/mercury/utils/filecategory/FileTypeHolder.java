/*
 * Wraps a single immutable integer type id.
 */
package com.bravavo.mercury.utils.filecategory;

class FileTypeHolder {
	public final int typeId;

	FileTypeHolder(int typeId, String description) {
		this.typeId = typeId;
	}
}
