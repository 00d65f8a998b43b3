/*
 * Plain holder that pairs an index, an offset and a tab content view with its owning
 * FlipTabsActivity.
 */
package com.bravavo.mercury.ui.activities;

import com.bravavo.mercury.ui.widget.webview.ContentView;

class FlipTabHolder {

    final FlipTabsActivity activity;
    int index;
    int offset;
    ContentView contentView;

    FlipTabHolder(FlipTabsActivity activity) {
        this.activity = activity;
    }
}
