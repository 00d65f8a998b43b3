/*
 * Reuses GingerbreadScroller's OverScroller but advances it with a single computeScrollOffset
 * call, never taking the extra first step.
 */
package com.bravavo.mercury.ui.widget.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IceCreamScroller extends GingerbreadScroller {

	public IceCreamScroller(Context context) {
		super(context);
	}

	@Override
	public boolean advance() {
		return scroller.computeScrollOffset();
	}

}
