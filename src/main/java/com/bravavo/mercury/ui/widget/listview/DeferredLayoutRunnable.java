/*
 * Waits for a data change on a TwoWayView to settle by re-posting itself while dataChanged is set
 * and an adapter exists; otherwise it runs the view's pending updates.
 */
package com.bravavo.mercury.ui.widget.listview;

/**
 * 数据变化时，只要有adapter就重新post自身；否则执行待处理的更新
 */
class DeferredLayoutRunnable implements Runnable {

	final TwoWayView view;

	DeferredLayoutRunnable(TwoWayView listView) {
		this.view = listView;
	}

	@Override
	public void run() {
		if (view.dataChanged) {
			if (view.adapter != null) {
				view.post(this);
			}
		} else {

			view.runPendingUpdate();
			view.runPendingAccessibilityUpdate();
		}
	}
}
