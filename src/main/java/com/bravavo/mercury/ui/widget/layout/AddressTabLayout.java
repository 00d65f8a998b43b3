package com.bravavo.mercury.ui.widget.layout;

import android.content.Context;
import android.widget.LinearLayout;

import com.bravavo.mercury.ui.widget.webview.TabManager;

/**
 * The row of classic tabs. Tabs overlap, so the current tab is drawn last to lie on top of its
 * neighbours.
 */
public class AddressTabLayout extends LinearLayout {

	public AddressTabLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int current = TabManager.getInstance().getCurrentIndex();
		// An index outside the children keeps the plain order.
		if (current < 0 || current >= childCount) {
			return i;
		}
		if (i == childCount - 1) {
			return current;
		}
		// Children after the current one move up a slot. E.g. 4 tabs with current 1 draw in the
		// order 0, 2, 3, 1.
		return i < current ? i : i + 1;
	}
}
