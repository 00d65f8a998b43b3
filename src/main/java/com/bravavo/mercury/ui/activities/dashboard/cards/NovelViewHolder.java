/*
 * Holds the title, time and image views of one novel row or cell, looked up once at inflation so
 * the adapters can reuse them on recycled views; findViewById yields null for any id the inflated
 * layout lacks.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class NovelViewHolder {
    TextView titleView;
    TextView timeView;
    ImageView imageView;
    final NovelCard cardPage;

    public NovelViewHolder(NovelCard cardPage, View v){
        this.cardPage = cardPage;
        titleView = (TextView)v.findViewById(R.id.tv_name);
        timeView = (TextView)v.findViewById(R.id.tv_time);
        imageView = (ImageView)v.findViewById(R.id.iv_image);
    }
}
