/*
 * Holds the views found once in a file-chooser row, so FileChooseAdapter can restyle a recycled
 * row without searching for its children again.
 */
package com.bravavo.mercury.ui.activities.file;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

class FileChooseViewHolder {
    ImageView iconView;
    ImageView chooseView;
    TextView nameView;
    ViewGroup itemLayout;

    FileChooseViewHolder(View view) {
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        chooseView = (ImageView) view.findViewById(R.id.iv_choose);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        itemLayout = (ViewGroup) view.findViewById(R.id.rl_item);
    }
}
