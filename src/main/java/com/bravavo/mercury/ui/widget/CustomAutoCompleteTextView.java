/*
 * An auto-complete field that keeps its own threshold and opens its suggestion list as soon as it
 * gains focus. getThreshold and enoughToFilter read the value stored by this class's setThreshold
 * rather than the superclass's own value.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {
	private int threshold;
	
	public CustomAutoCompleteTextView(Context context) {	
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
	@Override
	public int getThreshold() {
		return threshold;
	}
	
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    	super.onFocusChanged(focused, direction, previouslyFocusedRect);
    	// Runs on gaining focus while the window is not GONE; it filters on the current text and
    	// shows the dropdown even before anything is typed.
    	if (getWindowVisibility() != View.GONE && focused) {
            performFiltering(getText(), 0);
            showDropDown();
    	}
    }

	@Override
	public boolean enoughToFilter() {
		// The length is compared with this class's own field, so a threshold of 0 lets empty text
		// filter.
		return getText().length() >= threshold;
	}
	
	@Override
	public void setThreshold(int threshold) {
		
        // On SDK versions above 10, a negative value becomes 0; on older versions anything under 2
        // becomes 2, so setThreshold(1) on SDK 10 stores 2.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            if (threshold < 0) {
                threshold = 0;
            }
        } else if (threshold < 2) {
            threshold = 2;
        }
		this.threshold = threshold;
	}
}
