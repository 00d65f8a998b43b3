/*
 * Adapts an android.widget.OverScroller to the ScrollerBase operations. fling starts a motion with
 * bounds and overscroll distances, and forceFinish stops it. advance returns computeScrollOffset's
 * result, which stays true while the motion is still running, so calling advance and then
 * getCurrX/getCurrY walks the fling step by step.
 */
package com.bravavo.mercury.ui.widget.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GingerbreadScroller extends ScrollerBase {

	/**
	 * Protected so that IceCreamScroller can step the same instance directly.
	 */
	protected final OverScroller scroller;
	// 需要第一次滚动重置
	private boolean pendingFirstScroll = false;

	public GingerbreadScroller(Context context) {
		scroller = new OverScroller(context);
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int overX, int overY) {
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
				maxY, overX, overY);

	}

	@Override
	public void forceFinish(boolean finished) {
		scroller.forceFinished(finished);
	}

	@Override
	public boolean advance() {
		// When the flag is set, one extra computeScrollOffset runs before the step whose result is
		// returned, and the flag is cleared, so the extra step happens once per setting.
		if (pendingFirstScroll) {
			scroller.computeScrollOffset();
			pendingFirstScroll = false;
		}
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
