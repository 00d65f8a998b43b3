/*
 * Shows the speed-dial entries in a draggable grid and keeps it in step with SpeedDialManager,
 * which stores the list. Every refresh goes through reloadSpeedDial: on resume, after a drag moves
 * an item, after the editor returns RESULT_OK for request code 1, and when SpeedDialReceiver
 * fires, which can only happen between onResume and onPause while it is registered. A tap either
 * opens the editor or loads the entry's URL in the current tab.
 */
package com.bravavo.mercury.ui.activities.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.bravavo.mercury.MercuryApplication;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.bravavo.mercury.model.adapter.SpeedDialAdapter;
import com.bravavo.mercury.model.items.SpeedDialItem;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.widget.fab.FabScrollListener;
import com.bravavo.mercury.ui.widget.listview.DraggableGridView;
import com.bravavo.mercury.ui.widget.listview.OnGridPositionChangedListener;
import com.bravavo.mercury.ui.widget.webview.TabManager;
import com.bravavo.mercury.utils.icon.SpeedDialManager;

import java.util.ArrayList;

public class SpeedDialFragment extends Fragment implements OnItemClickListener,
        OnGridPositionChangedListener {
    /**
     * Set in onViewCreated; reloadSpeedDial needs it, and the fragment lifecycle runs
     * onViewCreated before onResume.
     */
    private SpeedDialAdapter speedDialAdapter;

    /**
     * Registered in onResume and unregistered in onPause; the two calls must stay paired, because
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private SpeedDialReceiver updateReceiver = new SpeedDialReceiver(this);

    /**
     * Broadcasts a speed-dial update, then gives the adapter a new ArrayList copied from
     * SpeedDialManager's items; every caller here passes force as false.
     */
    final void reloadSpeedDial(boolean force) {
        getActivity().sendBroadcast(new Intent("bravavo.mercury.action.speed_dial_update"));
        speedDialAdapter.setItems(new ArrayList(SpeedDialManager.getItems(getActivity(), force)));
    }
    
    @Override
    public void onItemMoved(int oldPosition, int newPosition) {
        // The move is stored before the reload so the grid is refilled in the new order.
        SpeedDialManager.moveItem(getActivity(), oldPosition, newPosition);
        reloadSpeedDial(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both editor launches in onItemClick use request code 1; a cancelled result leaves the
        // grid untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            reloadSpeedDial(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_speed_dial, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UsageEvents.recordAppLaunch();
        UsageEvents.recordTabChange();
        // Cells of view type 1 open the editor with no item; all other cells are SpeedDialItems.
        if (speedDialAdapter.getItemViewType(position) == 1) {
            startActivityForResult(new Intent(getActivity(), SpeedDialEditActivity.class), 1);
        } else {
            SpeedDialItem item = (SpeedDialItem) speedDialAdapter.getItem(position);
            // In edit mode the item and its position go to the editor instead of the URL being
            // opened.
            if (speedDialAdapter.isEditMode()) {
                Intent i = new Intent(getActivity(), SpeedDialEditActivity.class);
                i.putExtra("item", item);
                i.putExtra("position", position);
                startActivityForResult(i, 1);
            } else {
                UsageEvents.reportSpeedDialOpen();
                UsageEvents.reportSpeedDialVisit(item.getUrl());
                TabManager.getInstance().loadUrlInCurrentTab(item.getUrl());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadSpeedDial(false);
        // Reloading before registering picks up changes made while paused, when no receiver was
        // listening.
        getActivity().registerReceiver(updateReceiver, new IntentFilter("action_speed_dial_updated"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DraggableGridView gridView = (DraggableGridView) view.findViewById(R.id.gv_speed_dial);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemPositionChangedListener(this);
        gridView.setOnScrollListener(new OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Thumbnail loading is paused only while flinging
                if (scrollState != OnScrollListener.SCROLL_STATE_IDLE
                        && scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    MercuryApplication.getInstance().getPicasso().pauseTag((Object) "tag:speeddial");
                } else {
                    MercuryApplication.getInstance().getPicasso().resumeTag("tag:speeddial");
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                
            }
        });
        speedDialAdapter = new SpeedDialAdapter(getActivity());
        gridView.setAdapter(speedDialAdapter);
        SpeedDialManager.refreshThumbnails(getActivity());
        FabScrollListener scrollListener=new FabScrollListener();
        // The cast requires the host activity to be MainActivity.
        scrollListener.setListener((MainActivity)getActivity());
        gridView.setOnScrollListener(scrollListener);

    }
}
