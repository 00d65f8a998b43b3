/*
 * Holds the thumbnail, name, creation time and size views of one video list row, looked up once
 * when the row is inflated.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.TextView;

import com.bravavo.image.widget.imageview.LocalCacheableImageView;
import com.bravavo.mercury.R;

class VideoListViewHolder {
    LocalCacheableImageView thumbnail;
    TextView nameText;
    TextView createTimeText;
    TextView sizeText;

    VideoListViewHolder(View view) {
        thumbnail = (LocalCacheableImageView) view.findViewById(R.id.iv_thumb);
        nameText = (TextView) view.findViewById(R.id.tv_filename);
        createTimeText = (TextView) view.findViewById(R.id.tv_createtime);
        sizeText = (TextView) view.findViewById(R.id.tv_size);
    }
}
