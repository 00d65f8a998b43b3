package com.bravavo.mercury.ui.widget.photoview.scroller;

/**
 * A fling scroller over whichever platform scroller the API level has.
 */
public abstract class ScrollerBase {

	/**
	 * The min and max values bound where the fling may stop.
	 */
	public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
			int maxY, int overX, int overY);

	public abstract void forceFinish(boolean finished);

	/**
	 * Moves to the current position; false once the fling is over.
	 */
	public abstract boolean advance();

	public abstract boolean isFinished();

	public abstract int getCurrX();

	public abstract int getCurrY();
}
