package com.bravavo.mercury.ui.widget.listview;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;

/**
 * Mirrors ActionMode.Callback, with the list that owns the mode passed as parent.
 * onItemCheckedStateChanged is called by ChoiceManager on each toggle and on the long press that
 * starts the mode. onDestroyActionMode is called after the checked items have been cleared.
 */
public interface ActionModeListener {
    /**
     * Called when an action mode is about to be started.
     *
     * @param mode ActionMode being created
     * @param menu Menu used to populate action buttons
     * @return true if the action mode should be created, false if entering
     * this mode should be aborted.
     */
    boolean onCreateActionMode(AdapterView<?> parent, ActionMode mode, Menu menu);

    /**
     * Called to report a user click on an action button.
     *
     * @param mode The current ActionMode
     * @param item The item that was clicked
     * @return true if this callback handled the event, false if the standard MenuItem
     * invocation should continue.
     */
    boolean onActionItemClicked(AdapterView<?> parent, ActionMode mode, MenuItem item);

    /**
     * Called when an action mode is about to be exited and destroyed.
     *
     * @param mode The current ActionMode being destroyed
     */
    void onDestroyActionMode(AdapterView<?> parent, ActionMode mode);

    /**
     * Called to refresh an action mode's action menu whenever it is invalidated.
     *
     * @param mode ActionMode being prepared
     * @param menu Menu used to populate action buttons
     * @return true if the menu or action mode was updated, false otherwise.
     */
    boolean onPrepareActionMode(AdapterView<?> parent, ActionMode mode, Menu menu);

    /**
     * Called when an item is checked or unchecked during selection mode.
     *
     * @param mode The {@link ActionMode} providing the selection mode
     * @param position Adapter position of the item that was checked or unchecked
     * @param id Adapter ID of the item that was checked or unchecked
     * @param checked <code>true</code> if the item is now checked, <code>false</code>
     *                if the item is now unchecked.
     */
    void onItemCheckedStateChanged(AdapterView<?> parent, ActionMode mode, int position, long id,
                                   boolean checked);
}
