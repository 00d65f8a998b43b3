package com.bravavo.mercury.ui.widget.omniboxbar;

/**
 * Told the omnibox text when the keyboard's action key submits it.
 */
interface OmniboxSubmitListener {
    void onSubmit(String text);
}
