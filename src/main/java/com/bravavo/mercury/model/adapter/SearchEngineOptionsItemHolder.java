package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

/**
 * Caches the icon, title, action button and selector views of one search engine cell.
 */
class SearchEngineOptionsItemHolder {
       ImageView iconView;
       TextView titleView;
       ImageView actionButton;
       View selectorView;

       SearchEngineOptionsItemHolder(View convertView) {
           iconView = (ImageView) convertView.findViewById(R.id.icon);
           titleView = (TextView) convertView.findViewById(R.id.text);
           actionButton = (ImageView) convertView.findViewById(R.id.btn);
           // Kept as a plain View because only its background is changed.
           selectorView = convertView.findViewById(R.id.selector);
       }
}
