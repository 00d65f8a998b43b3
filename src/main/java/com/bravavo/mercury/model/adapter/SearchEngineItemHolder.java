/*
 * Caches the icon, title and background selector views of one search engine cell, looked up once
 * when the cell is inflated.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class SearchEngineItemHolder {
    ImageView iconView;
    TextView titleView;
    View selectorView;

    SearchEngineItemHolder(View view) {
        iconView = (ImageView) view.findViewById(R.id.icon);
        titleView = (TextView) view.findViewById(R.id.text);
        selectorView = view.findViewById(R.id.selector);
    }
}
