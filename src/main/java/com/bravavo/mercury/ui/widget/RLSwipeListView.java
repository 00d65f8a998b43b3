/*
 * Subclass of p that only forwards each constructor to its superclass and overrides a to return a
 * ReadingListHeaderLayout built from pull_refresh_header_vertical_readinglist.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.a.a.a.a.d;
import com.a.a.a.f;
import com.a.a.a.g;
import com.a.a.a.p;
import com.bravavo.mercury.R;

public class RLSwipeListView extends p{

	public RLSwipeListView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public RLSwipeListView(Context context, g mode){
		super(context, mode);
	}

	public RLSwipeListView(Context context, g mode, f scrollDirection){
		super(context, mode, scrollDirection);
	}

	public RLSwipeListView(Context context){
		super(context);
	}

	@Override
	protected d a(Context context, g mode,TypedArray attrs) {
		// The header receives this view, the given mode and attributes, and the pull-to-refresh
		// scroll direction this view reports at the moment of the call.
		return new ReadingListHeaderLayout(this, context, mode, getPullToRefreshScrollDirection(), attrs,R.layout.pull_refresh_header_vertical_readinglist);
	}

}
