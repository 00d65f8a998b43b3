/*
 * GridView that remembers the last column count passed to setNumColumns, so the count can be read
 * back on API levels below Honeycomb, where getNumColumns is not available.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView {

    /**
     * Updated only by setNumColumns below; it is read only on pre-Honeycomb devices.
     */
    private int columnCount;

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * On Honeycomb and later this asks the GridView itself; earlier it returns the value cached by
     * setNumColumns.
     */
    public int getNumColumnsCompat() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            return getNumColumns();
        } else {
            return columnCount;
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.columnCount = numColumns;
    }
}
