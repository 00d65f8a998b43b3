/*
 * Holds the label view of one card row, so CardEditAdapter can rebind a recycled row without
 * looking the view up again.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class CardEditHolder
{

    final CardEditFragment fragment;
    TextView label;

    CardEditHolder(CardEditFragment editFragment, View view)
    {
        fragment = editFragment;
        label = (TextView)view.findViewById(R.id.title);
    }
}
