/*
 * Adapts the older android.widget.Scroller to ScrollerBase by passing each operation straight
 * through. advance returns true while the motion is still running.
 */
package com.bravavo.mercury.ui.widget.photoview.scroller;

import android.content.Context;
import android.widget.Scroller;

public class LegacyScroller extends ScrollerBase {
	private final Scroller scroller;

	public LegacyScroller(Context context) {
		scroller = new Scroller(context);
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY,
			int overX, int overY) {
		// Scroller.fling takes no overscroll distances, so overX and overY are dropped and the
		// motion stops at the min/max bounds.
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
	}

	@Override
	public void forceFinish(boolean finished) {
		scroller.forceFinished(finished);
	}

	@Override
	public boolean advance() {
		return scroller.computeScrollOffset();
	}

	@Override
	public boolean isFinished() {
		return scroller.isFinished();
	}

	@Override
	public int getCurrX() {
		return scroller.getCurrX();
	}

	@Override
	public int getCurrY() {
		return scroller.getCurrY();
	}
}
