/*
 * Caches the child views of one gallery cell, found once when the cell is inflated: the outer
 * content view the adapter sizes, the image, the check mark, the selection mask and the load
 * progress button.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.download.CircularProgressButton;

class GalleryViewHolder {
    public ImageView image;
    public View contentView;
    public View checkMark;
    public View maskView;

    public CircularProgressButton progressButton;

    public GalleryViewHolder(View convertView) {
        image = (ImageView) convertView.findViewById(R.id.imageview);
        checkMark = convertView.findViewById(R.id.check);
        progressButton = (CircularProgressButton) convertView
                .findViewById(R.id.bt_progress);
        contentView = convertView.findViewById(R.id.rl_content);
        maskView = convertView.findViewById(R.id.view_mask);
    }
}
