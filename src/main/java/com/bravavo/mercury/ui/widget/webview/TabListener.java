/*
 * Callbacks for tab list changes, each identified by tab position: added, displayed, closeability
 * changed, closed, swapped and moved.
 */
package com.bravavo.mercury.ui.widget.webview;

public interface TabListener {

    public void onTabAdded(int index);

    public void onTabDisplayed(int index);

    public void onTabCloseableChanged(int index, boolean visible);

    public void onTabClosed(int index);

    public void onTabSwapped(int from, int to);

    public void onTabMoved(int from, int to);
}
