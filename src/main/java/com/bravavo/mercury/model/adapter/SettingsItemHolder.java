/*
 * Holds the icon, title and summary views of a settings row; a view that a layout lacks is left
 * null.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class SettingsItemHolder {

    ImageView iconView;
    TextView titleView;
    TextView summaryView;

    SettingsItemHolder(View convertView) {
        iconView = (ImageView) convertView.findViewById(R.id.icon);
        titleView = (TextView) convertView.findViewById(R.id.text);
        summaryView = (TextView) convertView.findViewById(R.id.summary);
    }
}
