/*
 * Keeps the text view of one card settings row, so SettingsItemAdapter can rebind a recycled row
 * without finding the view again.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class SettingsItemHolder
{

    final CardPageManagerFragment fragment;
    TextView label;

    public SettingsItemHolder(CardPageManagerFragment settingcardpagemanagerfragment, View view)
    {
        fragment = settingcardpagemanagerfragment;
        label = (TextView)view.findViewById(R.id.text);
    }
}
