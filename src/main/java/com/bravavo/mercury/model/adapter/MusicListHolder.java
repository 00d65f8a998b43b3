/*
 * Caches the four views of a music list row so recycled rows are rebound without repeated
 * findViewById calls.
 */
package com.bravavo.mercury.model.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.image.widget.imageview.LocalCacheableImageView;

class MusicListHolder {
    public LocalCacheableImageView thumbnail;
    public TextView fileName;
    public TextView createTime;
    public ImageView addIcon;
}
