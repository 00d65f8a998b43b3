package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

/**
 * View holder for a search engine option cell; lookups run once per inflated view and are reused
 * through the view tag.
 */
class SearchEngineItemHolder2 {
       ImageView iconView;
       TextView titleView;
       ImageView actionButton;
       View selectorView;

       SearchEngineItemHolder2(View convertView) {
           iconView = (ImageView) convertView.findViewById(R.id.icon);
           titleView = (TextView) convertView.findViewById(R.id.text);
           actionButton = (ImageView) convertView.findViewById(R.id.btn);
           selectorView = convertView.findViewById(R.id.selector);
       }
}
