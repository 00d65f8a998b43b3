/*
 * Dropdown suggestion adapter using the platform's one-line item layout.
 */
package com.bravavo.mercury.ui.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

class TabSuggestionAdapter extends ArrayAdapter<String> {
    final ClassicAddressBarTab tab;

    public TabSuggestionAdapter(ClassicAddressBarTab tab, Context context, List<String> objects) {
        super(context, android.R.layout.simple_dropdown_item_1line, objects);
        this.tab = tab;
    }

    @Override
    public boolean isEnabled(int position) {
        if (tab.getTabCount() <= 1)
            return position == 0;
        return super.isEnabled(position);
    }
}
