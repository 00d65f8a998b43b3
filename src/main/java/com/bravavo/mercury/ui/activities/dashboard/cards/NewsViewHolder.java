/*
 * Caches the title, time and thumbnail views of one news row; both news row layouts must contain
 * tv_name, tv_time and iv_image, since NewsListAdapter sets all three without null checks.
 */
package com.bravavo.mercury.ui.activities.dashboard.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class NewsViewHolder {
    final NewsCard newsCard;

    TextView titleView;
	TextView timeView;
	ImageView thumbView;

	public NewsViewHolder(NewsCard newsCard,View convertView) {
	    this.newsCard = newsCard;
		titleView = (TextView) convertView.findViewById(R.id.tv_name);
		timeView = (android.widget.TextView) convertView.findViewById(R.id.tv_time);
		thumbView = (ImageView) convertView.findViewById(R.id.iv_image);
	}
}
