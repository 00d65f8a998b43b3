/*
 * Keeps the title and image views of one video grid cell, found once at inflation so
 * VideoGridAdapter can reuse them when the grid recycles the cell.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class VideoViewHolder {
    TextView titleView;
    ImageView imageView;
    final VideoCard cardPage;

    public VideoViewHolder(VideoCard cardPage, View v){
        this.cardPage = cardPage;
        titleView = (TextView)v.findViewById(R.id.tv_name);
        imageView = (ImageView)v.findViewById(R.id.iv_image);
    }
}
