package com.bravavo.mercury.ui.widget.omniboxbar;

/**
 * Told the URL of the suggestion that was tapped.
 */
interface SuggestionSelectListener {
    void onSuggestionSelected(String url);
}
