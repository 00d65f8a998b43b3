/*
 * Edits the function menu in memory and writes it back only on save. keys holds every item in
 * display order, and enabledKeys holds the shown ones. A tap toggles an item in enabledKeys and a
 * drop moves a key within keys. Both refresh the adapter and mark the host as having unsaved
 * changes. save stores the full order and the shown keys filtered in that order, then closes the
 * activity.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.MenuAdapter;
import com.bravavo.mercury.model.menu.MenuModule;
import com.bravavo.mercury.preferences.MenuOrderPrefs;
import com.bravavo.mercury.ui.activities.base.UnsavedChangesActivity;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The function menu's items in their order: a tap shows or hides an item, a long press drags it.
 * Settings saves through save() when the user confirms leaving with changes.
 */
public class MenuOrderFragment extends Fragment implements AdapterView.OnItemClickListener, DragSortListView.DropListener {

    private DragSortListView menuList;
    private MenuAdapter adapter;
    /**
     * A copy of the stored order, so reordering here leaves MenuModule untouched until save.
     */
    private List<String> keys;
    /**
     * A set, so whether an item is shown does not depend on its position; the saved order comes
     * from keys.
     */
    private Set<String> enabledKeys;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keys = new ArrayList<String>(MenuModule.getInstance().getOrderKeyList());
        List<String> selected = MenuModule.getInstance().getSelectKeyList();
        // null means nothing is selected
        enabledKeys = selected == null ? new HashSet<String>() : new HashSet<String>(selected);

        menuList = (DragSortListView) view.findViewById(R.id.lv_menu_order);
        // The controller both draws the dragged row and reads touches, so it is set as float view
        // manager and as touch listener. Drags start only on a long press, which leaves a short
        // tap for onItemClick.
        DragSortController controller = new DragSortController(menuList);
        controller.setDragInitMode(DragSortController.ON_LONG_PRESS);
        controller.setSortEnabled(true);
        menuList.setFloatViewManager(controller);
        menuList.setOnTouchListener(controller);
        menuList.setDragEnabled(true);
        menuList.setDropListener(this);
        menuList.setOnItemClickListener(this);

        adapter = new MenuAdapter(getActivity());
        adapter.setData(enabledKeys, keys);
        menuList.setAdapter(adapter);
    }

    /**
     * Pinned items always stay in the menu.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String key = keys.get(position);
        for (MenuModule.Key pinned : MenuOrderPrefs.pinnedKeys) {
            if (pinned.getName().equals(key)) {
                return;
            }
        }
        // remove returns false when the key was hidden, so this one step both hides a shown item
        // and, otherwise, shows a hidden one.
        if (!enabledKeys.remove(key)) {
            enabledKeys.add(key);
        }
        adapter.notifyDataSetChanged();
        setChanged();
    }

    @Override
    public void drop(int from, int to) {
        // Dropping an item in its own place changes nothing, so it raises no warning.
        if (from != to) {
            // Removing first shifts the later items left, then add places the item at the target
            // index. For example, moving 1 to 3 in [A,B,C,D,E] gives [A,C,D,B,E].
            keys.add(to, keys.remove(from));
            adapter.notifyDataSetChanged();
            setChanged();
        }
    }

    private void setChanged() {
        FragmentActivity activity = getActivity();
        if (activity instanceof UnsavedChangesActivity) {
            ((UnsavedChangesActivity) activity).setDisplayWarning(true);
        }
    }

    /**
     * Stores the order and the shown items in that order, then closes the screen.
     */
    public void save() {
        // Filtering keys instead of copying enabledKeys keeps the shown items in menu order. For
        // example, keys [A,B,C] with shown {C,A} stores [A,C].
        List<String> selected = new ArrayList<String>();
        for (String key : keys) {
            if (enabledKeys.contains(key)) {
                selected.add(key);
            }
        }
        MenuModule.getInstance().setOrderKeyList(keys);
        MenuModule.getInstance().setSelectKeyList(selected);
        getActivity().finish();
    }
}
