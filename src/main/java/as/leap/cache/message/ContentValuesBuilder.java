/*
 * Collects column values for a database write and leaves out nulls and empty strings, so those
 * columns are missing from the result instead of being written as null.
 */
package as.leap.cache.message;

import android.content.ContentValues;

import as.leap.utils.CommonUtils;

public class ContentValuesBuilder {
    private ContentValues values;

    public ContentValuesBuilder() {
        this.values = new ContentValues();
    }

    /**
     * CommonUtils.isNotEmpty decides what counts as empty.
     */
    public void putNonEmpty(String s, String value) {
        if (CommonUtils.isNotEmpty(value)) {
            values.put(s, value);
        }
    }

    public void putInt(String s, Integer value) {
        if (value != null) {
            values.put(s, value);
        }
    }

    public void putLong(String s, Long value) {
        if (value != null) {
            values.put(s, value);
        }
    }

    public ContentValues build() {
        return values;
    }
}
