/*
 * Caches the two image views of a color picker row, so recycled rows skip findViewById.
 */
package com.bravavo.mercury.ui.widget;

import android.view.View;
import android.widget.ImageView;

import com.bravavo.mercury.R;

class ColorPickerViewHolder {
    ImageView contentImage;
    ImageView selectedMark;

    public ColorPickerViewHolder(View rootView) {
        contentImage = (ImageView) rootView.findViewById(R.id.iv_content);
        selectedMark = (ImageView) rootView.findViewById(R.id.iv_select);
    }
}
