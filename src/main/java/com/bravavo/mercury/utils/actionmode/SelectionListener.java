/*
 * Callbacks for select-all, deselect-all and cleared-selection events.
 */
package com.bravavo.mercury.utils.actionmode;

public interface SelectionListener {
    void onSelectAll();

    void onDeselectAll();

    void onSelectionCleared();
}
