package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

/**
 * Caches the label, icon and delete button views of one speed dial cell, each looked up once per
 * inflated view.
 */
class SpeedDialHolder {
    TextView labelView;
    ImageView iconView;
    ImageView deleteButton;

    SpeedDialHolder(View convertView) {
        labelView = (TextView) convertView.findViewById(R.id.tv_speed_dial);
        iconView = (ImageView) convertView.findViewById(R.id.iv_speed_dial);
        deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
    }
}
