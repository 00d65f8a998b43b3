/*
 * Caches the title view of a sticky category header so recycled headers skip the lookup.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class SearchEngineHeaderHolder {
    TextView titleView;

    SearchEngineHeaderHolder(View view) {
        titleView = (TextView) view.findViewById(R.id.text);
    }
}
