package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

/**
 * View holder for a sticky header row, cached in the header view's tag.
 */
class SearchEngineHeaderHolder2 {
       TextView titleView;

       SearchEngineHeaderHolder2(View convertView) {
           titleView = (TextView) convertView.findViewById(R.id.text);
       }
}
