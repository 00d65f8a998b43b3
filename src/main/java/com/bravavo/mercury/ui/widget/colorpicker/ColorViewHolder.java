/*
 * Caches the color image and the selection-mark image of one picker cell so that recycled views
 * skip repeated findViewById calls.
 */
package com.bravavo.mercury.ui.widget.colorpicker;

import android.view.View;
import android.widget.ImageView;

import com.bravavo.mercury.R;

class ColorViewHolder {

    ImageView colorView;
    ImageView selectView;

    public ColorViewHolder(View view) {
        colorView = (ImageView) view.findViewById(R.id.iv_content);
        selectView = (ImageView) view.findViewById(R.id.iv_select);
    }
}
