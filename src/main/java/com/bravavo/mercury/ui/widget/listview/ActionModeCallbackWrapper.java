/*
 * Adapts the support ActionMode callbacks to the ActionModeListener held by a ChoiceManager,
 * passing that manager's list view as the parent on each call. Creating the mode re-notifies the
 * choice adapter so rows can show their check boxes. Destroying it clears every checked position,
 * redraws the rows and drops the stored mode.
 */
package com.bravavo.mercury.ui.widget.listview;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class ActionModeCallbackWrapper implements ActionMode.Callback {


    final ChoiceManager choiceManager;

    ActionModeCallbackWrapper(ChoiceManager choiceManager) {
        this.choiceManager = choiceManager;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return choiceManager.callback.onActionItemClicked(choiceManager.listView, mode, item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        choiceManager.refreshAdapter();
        return choiceManager.callback.onCreateActionMode(choiceManager.listView, mode, menu);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        choiceManager.clearCheckedItems();//clear all checked status
        choiceManager.refreshAdapter();//update adapter
        choiceManager.listView.requestLayout();

        choiceManager.callback.onDestroyActionMode(choiceManager.listView, mode);
        // Until this point isInChoiceMode() still reports true, including inside the listener's
        // onDestroyActionMode.
        choiceManager.actionMode = null;//remove actionmode
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return choiceManager.callback.onPrepareActionMode(choiceManager.listView, mode, menu);
    }

}
