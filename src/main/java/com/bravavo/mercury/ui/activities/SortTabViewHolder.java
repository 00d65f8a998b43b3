/*
 * Caches the title, tag, URL and favicon views of one sort-tab row; SortTabAdapter looks them up
 * once when it inflates the row and reuses them on every later bind.
 */
package com.bravavo.mercury.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class SortTabViewHolder {

    final SortTabActivity activity;
    TextView titleView;
    TextView tagView;
    TextView urlView;
    ImageView thumbnailView;

    SortTabViewHolder(SortTabActivity activity, View view) {
        this.activity = activity;
        this.titleView = ((TextView) view.findViewById(R.id.tv_title));
        this.tagView = ((TextView) view.findViewById(R.id.tv_tag));
        this.urlView = ((TextView) view.findViewById(R.id.tv_url));
        this.thumbnailView = ((ImageView) view.findViewById(R.id.iv_thumbnail));
    }
}
