/*
 * Caches the digit label, letters label and content container of one keypad cell, so
 * PasscodeKeyAdapter looks them up once per inflated view rather than on every bind.
 */
package com.bravavo.mercury.ui.activities;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class PasscodeViewHolder {

    final PasscodeActivity activity;
    TextView numberView;
    TextView lettersView;
    View contentView;

    PasscodeViewHolder(PasscodeActivity activity, View view) {
        this.activity = activity;
        this.numberView = ((TextView) view.findViewById(R.id.tv_num));
        this.lettersView = ((TextView) view.findViewById(R.id.tv_num_ab));
        this.contentView = view.findViewById(R.id.ll_content);
    }
}
