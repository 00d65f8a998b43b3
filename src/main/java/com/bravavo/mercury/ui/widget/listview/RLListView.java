/*
 * A ListView that cannot be made GONE: setVisibility turns GONE into VISIBLE and passes other
 * values through, so INVISIBLE still works. The constructors only forward to ListView.
 */
package com.bravavo.mercury.ui.widget.listview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class RLListView extends ListView{

	public RLListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
    
	public RLListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RLListView(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RLListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	@Override
	public void setVisibility(int visibility) {
		// For example, setVisibility(View.GONE) ends as setVisibility(View.VISIBLE), and the list
		// keeps its layout space.
		if(visibility == View.GONE){
			visibility = View.VISIBLE;
		}
		super.setVisibility(visibility);
	}
}
