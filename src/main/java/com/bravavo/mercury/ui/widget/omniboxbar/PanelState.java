package com.bravavo.mercury.ui.widget.omniboxbar;

/**
 * The omnibox panel's layouts: text only, with the page buttons, or while searching.
 */
enum PanelState {
    SIMPLE, NORMAL, SEARCH
}
