/*
 * Tracks which adapter positions of an AbsListView are checked and drives a support action mode
 * for multi-selection. It installs itself as the list's click and long-click listener. A long
 * click on a normal item starts the action mode and checks that item; while the mode is active,
 * clicks toggle items and report each change to the ActionModeListener. Positions in the excluded
 * set bypass selection and go to their own listeners. ChoiceAdapterWrapper reads the set of
 * checked positions when binding rows. setMultiChoiceModeListener must be called before the first
 * long click on a non-excluded item, because the listener is called unconditionally.
 */
package com.bravavo.mercury.ui.widget.listview;

import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Checkable;
import android.widget.ListAdapter;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.AllFilesAdapter;
import com.bravavo.mercury.model.adapter.GridFileAdapter;
import com.bravavo.mercury.ui.activities.filemanager.items.FileEntry;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.HashSet;
import java.util.Set;

/**
 * 为AbsListView管理item的checked状态和support ActionMode：
 * 长按开始ActionMode，在ActionMode中点击切换item的checked状态，
 * excludedPositions中的item交给单独的click listeners处理
 */
public class ChoiceManager implements OnItemClickListener, OnItemLongClickListener {


    AbsListView listView;

    /**
     * Adapter used by refreshAdapter; it is taken from the list on the first refresh if setAdapter
     * was never called, and it is not updated if the list's adapter changes later.
     */
    private ListAdapter adapter;

    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener excludedItemLongClickListener;

    private OnItemClickListener excludedItemClickListener;

    /**
     * Positions whose clicks and long clicks go to the excluded listeners instead of toggling
     * selection; setExcludedPositions replaces the whole set and may pass null.
     */
    private Set<Integer> excludedPositions = new HashSet<Integer>();

    /**
     * Keyed by adapter position, so the set follows whichever items sit at those positions; it
     * shrinks only by unchecking or clearCheckedItems.
     */
    private Set<Integer> checkedPositions = new HashSet<Integer>();

    ActionModeListener callback;

    /**
     * Non-null only while an action mode runs; isInChoiceMode tests this, and
     * ActionModeCallbackWrapper sets it back to null on destroy.
     */
    ActionMode actionMode;

    public ChoiceManager(AbsListView listView) {
        this.listView = listView;
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
    }

    /**
     * 遍历list中的所有item，设置所有checked的item
     * 
     * @param value true 表示设置所有的item为checekd,false 取消所有的item checked
     */
    public void setAllItemsChecked(boolean value) {
        // Passes no view, so only the position set changes and no row is touched; positions
        // rejected by isSelectable are skipped.
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            setItemChecked(i, value, null);
        }
    }

    /**
     * 调用 setAllItemsChecked方法，如果是StickyGridHeadersGridView，再对可见的view进行checked设置
     */
    public void setAllItemsCheckedWithViews(boolean value) {
        setAllItemsChecked(value);
        // Visible children of the sticky grid are also updated directly, so they change at once
        // instead of waiting for a rebind.
        if (listView instanceof StickyGridHeadersGridView) {
            for (int i = 0, s = listView.getChildCount(); i < s; i++) {
                View view = listView.getChildAt(i);
                setViewChecked(view, value);
            }
        }
    }

    /**
     * 刷新或者重新加载adapter
     */
    final void refreshAdapter() {
        // Takes the list's adapter lazily when none was set; only a ChoiceAdapterWrapper is
        // notified, and any other adapter is left alone.
        if (adapter == null) {
            this.adapter = listView.getAdapter();
        }
        if (adapter instanceof ChoiceAdapterWrapper) {
            ((ChoiceAdapterWrapper) adapter).notifyDataSetChanged();
        }
    }

    /**
     * 输入一个view ，并设置view的checkstate
     */
    private void setViewChecked(View view, boolean checked) {
        if (view != null) {
            if (view instanceof Checkable) {
                ((Checkable) view).setChecked(checked);
            } else {
                // 如果当前的view不是checkable类型，那就将当前view的child view，id为 check的view进行查看，如果是
                // checkable类型，就对这个item进行check，设置checked属性
                View check = view.findViewById(R.id.check);
                if (check != null && check instanceof Checkable) {
                    ((Checkable) check).setChecked(checked);
                }
            }
        }
    }

    public Set<Integer> getExcludedPositions() {
        return excludedPositions;
    }

    protected void setItemChecked(int position, boolean value, View view) {
        // A rejected position is neither added nor removed, and its view keeps its state.
        if (isSelectable(position)) {
            if (value) {
                checkedPositions.add(position);
            } else {
                checkedPositions.remove(position);
            }
            setViewChecked(view, value);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setMultiChoiceModeListener(ActionModeListener callback) {
        this.callback = callback;
    }

    public void setExcludedPositions(Set<Integer> excludedPositions,
            OnItemClickListener itemClickListener,
            OnItemLongClickListener itemLongClickListener) {
        // The caller's set is kept by reference, so later changes the caller makes to it take
        // effect here too.
        this.excludedPositions = excludedPositions;
        this.excludedItemClickListener = itemClickListener;
        this.excludedItemLongClickListener = itemLongClickListener;
    }

    /**
     * 获取当前item的状态，是否为checked
     */
    protected boolean isItemChecked(int position, View view) {
        // The view argument is not consulted; only the position set decides.
        return checkedPositions.contains(position);
    }

    /**
     * Items of the file adapters whose entry reports checkTask() can't be checked.
     */
    private boolean isSelectable(int position) {
        // The wrapper is unwrapped first so that the file adapter type test sees the real adapter.
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            if (adapter instanceof ChoiceAdapterWrapper) {
                adapter = ((ChoiceAdapterWrapper) adapter).getWrappedAdapter();
            }

            if (adapter instanceof AllFilesAdapter
                    || adapter instanceof GridFileAdapter) {
                Object selectable = adapter.getItem(position);
                if (selectable != null && selectable instanceof FileEntry) {
                    // An entry whose checkTask() returns true cannot be selected; every other
                    // item, and every item of other adapter types, can be.
                    if (((FileEntry) selectable).checkTask()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 获得checked的个数
     * 
     * @return
     */
    int getCheckedCount() {
        int count = 0;
        // Tests each position from 0 to getCount() - 1 against the set, so stored positions at or
        // beyond the count are ignored; for example, the set {1, 5} with a count of 4 gives 1.
        for (int i = 0, z = listView.getCount(); i < z; i++) {
            if (isItemChecked(i, null)) {
                count += 1;
            }
        }
        return count;
    }

    // 手动启动 support ActionMode
    public void startActionMode() {
        // The list's context must be an ActionBarActivity, or the cast throws. If the listener's
        // onCreateActionMode returns false, no mode starts and actionMode stays null.
        actionMode = ((ActionBarActivity) listView.getContext())
                .startSupportActionMode(new ActionModeCallbackWrapper(this));
    }

    /**
     * 使用该方法主要是为了结束当前的 actionmode
     */
    void finishActionMode() {
        if (actionMode != null) {
            // finish() leads to ActionModeCallbackWrapper.onDestroyActionMode, which clears the
            // selection and resets actionMode.
            actionMode.finish();
        }
    }

    /**
     * 该方法，使用checkedPositions的clear方法，清除所有checked的元素
     */
    protected void clearCheckedItems() {
        checkedPositions.clear();
    }

    boolean isInChoiceMode() {
        return (actionMode != null) ? true : false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        if (isInChoiceMode()) {
            if (excludedPositions != null
                    && excludedPositions.contains(position)) {
                if (excludedItemClickListener != null) {
                    excludedItemClickListener.onItemClick(parent, view, position, id); // Do
                                                                                       // something
                                                                                       // for
                                                                                       // excludedItems'
                                                                                       // click
                }
            } else {
                // pass one contrary checked state
                setItemChecked(position, !isItemChecked(position, view), view);
                // Reports the state read back from the set, which stays unchanged if isSelectable
                // rejected the position.
                callback.onItemCheckedStateChanged(listView, actionMode,
                        position, id, isItemChecked(position, view));
            }
        } else if (itemClickListener != null) {
            // Outside choice mode the click goes to the plain listener and the position is then
            // unchecked; with no plain listener, the click does nothing.
            itemClickListener.onItemClick(parent, view, position, id);
            setItemChecked(position, false, view);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Excluded positions never start the action mode.
        if (excludedPositions != null && excludedPositions.contains(position)) {
            if (excludedItemLongClickListener != null) {
                excludedItemLongClickListener.onItemLongClick(parent, view,position,id);
            }
        } else {
            boolean checkedState;
            if (isInChoiceMode()) {
                // Inside choice mode a long click toggles the item just as a click does.
                checkedState = (!isItemChecked(position, view)) ? true : false;
                setItemChecked(position, checkedState, view);
            } else {
                // Starting the mode first gives the listener call below a non-null actionMode when
                // the mode was created.
                startActionMode();

                setItemChecked(position, true, view);
                checkedState = true;
            }
            callback.onItemCheckedStateChanged(listView, actionMode, position,
                    id, checkedState);
        }
        // Returning true consumes the long click, so no item click follows it.
        return true;
    }

 

}
