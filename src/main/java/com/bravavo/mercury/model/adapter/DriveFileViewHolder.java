/*
 * Caches the child views of one drive row or cell, so getView looks them up once per inflated view
 * instead of on every bind.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.image.widget.imageview.LocalCacheableImageView;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.download.CircularProgressButton;

class DriveFileViewHolder {
    ImageView icon;
    ImageView badgeIcon;
    TextView nameText;
    TextView dateText;
    TextView sizeText;
    CheckBox checkBox;
    LocalCacheableImageView thumbnail;
    CircularProgressButton progressButton;

    /**
     * Each lookup returns null when the inflated layout has no child with that id, so the filled
     * fields differ between the six layouts and callers must tolerate nulls.
     */
    DriveFileViewHolder(View view) {
        this.icon = (ImageView) view.findViewById(R.id.icon);
        this.badgeIcon = (ImageView) view.findViewById(R.id.icon2);
        this.nameText = (TextView) view.findViewById(R.id.name);
        this.dateText = (TextView) view.findViewById(R.id.date);
        this.sizeText = (TextView) view.findViewById(R.id.size);
        this.checkBox = (CheckBox) view.findViewById(R.id.check);
        this.thumbnail = (LocalCacheableImageView) view.findViewById(R.id.thumbnail);
        this.progressButton = (CircularProgressButton) view.findViewById(R.id.progress);
    }
}
