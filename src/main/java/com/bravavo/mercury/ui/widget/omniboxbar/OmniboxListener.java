package com.bravavo.mercury.ui.widget.omniboxbar;

/**
 * Told which omnibox panel button was tapped.
 */
interface OmniboxListener {
    void onAction(OmniboxAction action);
}
