/*
 * Holds a news channel row's handle and title, found once in the constructor, together with the
 * NewsEditFragment that owns the list.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavo.mercury.R;

/**
 * Keeps a news channel row's drag handle and title.
 */
class SettingsListItemHolder {

    /**
     * Final, so a holder stays with the fragment it was made for.
     */
    final NewsEditFragment fragment;
    ImageView handle;
    TextView title;

    SettingsListItemHolder(NewsEditFragment fragment, View view) {
        this.fragment = fragment;
        handle = (ImageView) view.findViewById(R.id.handle);
        title = (TextView) view.findViewById(R.id.title);
    }
}
