/*
 * Holds the child views of one tab card, found once at inflation, plus the thumbnail load task the
 * adapter starts on bind; thumbnailTask starts null and is kept only so a later bind to a
 * different URL can cancel it.
 */
package com.bravavo.mercury.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.widget.imageview.AsyncImageView;
import com.bravavo.mercury.utils.ImageLoadTask;

class FlipTabViewHolder {

    RelativeLayout header;
    ImageView favicon;
    TextView titleText;
    ImageView closeButton;

    AsyncImageView thumbnailView;
    ImageLoadTask thumbnailTask;

    FlipTabViewHolder(View convertView) {
        header = (RelativeLayout) convertView.findViewById(R.id.rl_header);
        favicon = (ImageView) convertView.findViewById(R.id.iv_favicon);
        titleText = (TextView) convertView.findViewById(R.id.tv_title);
        closeButton = (ImageView) convertView.findViewById(R.id.iv_close);
        thumbnailView = (AsyncImageView) convertView
                .findViewById(R.id.iv_thumbnail);
    }

}
