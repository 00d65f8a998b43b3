package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

/**
 * Holds the title view of one category header cell in the options grid.
 */
class SearchEngineOptionsHeaderHolder {
       TextView titleView;

       SearchEngineOptionsHeaderHolder(View convertView) {
           titleView = (TextView) convertView.findViewById(R.id.text);
       }
}
