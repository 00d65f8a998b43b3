/*
 * Holds the title view of a suggestion row so SearchSuggestionAdapter can set its text on reuse
 * without searching the view again.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.view.View;
import android.widget.TextView;

import com.bravavo.mercury.R;

class SuggestionViewHolder {
    final SearchSuggestionSettingsFragment fragment;
    TextView titleView;

    SuggestionViewHolder(SearchSuggestionSettingsFragment fragment,View view) {
        this.fragment = fragment;
        titleView = (TextView) view.findViewById(R.id.title);
    }
}
