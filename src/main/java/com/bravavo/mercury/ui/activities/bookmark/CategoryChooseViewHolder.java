/*
 * Stores the four views of one folder-chooser row, looked up once when the row is inflated, so
 * BookmarksCategoryChooseAdapter can refill recycled rows without searching for them again.
 */
package com.bravavo.mercury.ui.activities.bookmark;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavo.mercury.R;

class CategoryChooseViewHolder {

	TextView nameView;
    ImageView iconView;
    ImageView chooseView;
    RelativeLayout itemLayout;
	
    CategoryChooseViewHolder(View v) {
        nameView = (TextView) v.findViewById(R.id.tv_name);
        iconView = (ImageView) v.findViewById(R.id.iv_icon);
        chooseView = (ImageView) v.findViewById(R.id.iv_choose);
        itemLayout = (RelativeLayout) v.findViewById(R.id.rl_item);
    }
	
}
