/*
 * Snapshots the TwoWayView's window attach count so that a later check can tell whether the view
 * still has window focus without having been detached and reattached in between.
 */
package com.bravavo.mercury.ui.widget.listview;

/**
 * 记录view的window attach count，用来判断view是否仍然attach在同一个window上并且有焦点
 */
class WindowAttachTracker {

    final TwoWayView view;

    private int attachCount;

    WindowAttachTracker(TwoWayView view) {
        this.view = view;
    }

	public void recordAttachCount() {
		attachCount = view.getWindowAttachCount();
	}

	public boolean isAttachedAndFocused() {
		return view.hasWindowFocus() && view.getWindowAttachCount() == attachCount;
	}
}
