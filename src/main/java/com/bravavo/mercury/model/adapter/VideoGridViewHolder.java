/*
 * Caches the thumbnail, file name label and optional small icon of a video grid cell, so each
 * lookup happens once per inflated row.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.image.widget.imageview.LocalCacheableImageView;
import com.bravavo.mercury.R;

class VideoGridViewHolder {
    LocalCacheableImageView thumbnail;
    TextView nameText;
    ImageView smallIcon;

    VideoGridViewHolder(View view) {
        thumbnail = (LocalCacheableImageView) view
                .findViewById(R.id.iv_icon);
        nameText = (TextView) view
                .findViewById(R.id.tv_filename);
        smallIcon = (ImageView) view.findViewById(R.id.iv_small_icon);
    }

    public void setSmallIconResource(int id) {
        // A layout without the small icon makes this a no-op.
        if (smallIcon != null) {
            smallIcon.setImageResource(id);
        }
    }
}
