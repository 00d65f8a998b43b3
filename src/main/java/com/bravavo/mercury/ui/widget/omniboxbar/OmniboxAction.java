package com.bravavo.mercury.ui.widget.omniboxbar;

/**
 * The omnibox panel's buttons.
 */
enum OmniboxAction {
    SEARCH, OVERFLOW, REFRESH, STOP
}
