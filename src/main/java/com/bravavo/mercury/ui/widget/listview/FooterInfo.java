package com.bravavo.mercury.ui.widget.listview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a footer's view, its parent, attached data and flags for layout and selectability.
 */
class FooterInfo {
    public Object data;
    public ViewGroup parent;
    public View view;
    public boolean needsLayout;
    public boolean selectable;
}
