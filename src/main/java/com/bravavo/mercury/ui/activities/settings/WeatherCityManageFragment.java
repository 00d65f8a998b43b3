/*
 * Lists the saved weather cities and lets the user delete them in a support action mode. The edit
 * menu item turns on the adapter's selection mode and starts that mode. The mode's items select or
 * clear all, delete the selected cities, cancel, or finish the activity. Ending the mode turns
 * selection mode off again. The add item starts Settings with request code 100, and the matching
 * result reloads the list. actionMode keeps the running mode so code can end it.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solnodex.CardFacade;
import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;
import com.bravavo.mercury.ui.activities.settings.weather.CityListAdapter;
import com.bravavo.mercury.utils.SelectAllToggle;
import com.bravavo.mercury.utils.actionmode.ActionModeCallback;

import java.util.List;

public class WeatherCityManageFragment extends Fragment implements ActionModeCallback {

    private ListView cityListView;
    private CityListAdapter cityAdapter;

    private ActionMode actionMode;

    @Override
    public void onSelectAll() {
        // Starts the action mode with this fragment as its callback and keeps the handle for
        // onDeselectAll.
        actionMode = ((ActionBarActivity)getActivity()).startSupportActionMode(this);
    }

    @Override
    public void onDeselectAll() {
        // Finishing leads to onDestroyActionMode, which leaves selection mode; clearing the field
        // makes a second call do nothing.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    public void onSelectionCleared() {


    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean result = false;
        if (cityAdapter != null) {
            switch (item.getItemId()) {
                case R.id.menu_select_all:
                    // The toggle's return value picks the direction: 0 selects every city, 1
                    // clears all selections, and any other value changes nothing but still counts
                    // as handled.
                    int selectAll = SelectAllToggle.toggleSelectAll(item);
                    if (selectAll == 0) {
                        cityAdapter.setAllSelected(true);
                    } else if (selectAll == 1) {
                        cityAdapter.setAllSelected(false);
                    }
                    result = true;
                    break;
                case R.id.action_done:
                    getActivity().finish();
                    result = true;
                    break;
                case R.id.action_cancel:
                    onDeselectAll();
                    result = true;
                    break;
                // Removes each selected city by its stored item, then reloads the list; the action
                // mode stays open.
                case R.id.action_delete:
                    if(cityAdapter != null) {
                        List<CardItem<String>> items = cityAdapter.getItems();
                        if(items != null) {
                            for(CardItem<String> item2 : items) {
                                if(item2.selected) {
                                    CardFacade.removeWeatherCity(item2.item);
                                }
                            }
                        }
                        cityAdapter.loadCities();
                    }
                    result = true;
                    break;
            }
        }
        // Stays false when there is no adapter or the item is not one handled above.
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code used by the add item in onOptionsItemSelected; the list
        // reloads whatever the result code.
        if (requestCode == 100) {
            cityAdapter.loadCities();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.weather_city_context_menu_actions, menu);
        // All three action items go into the overflow menu.
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_done), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_delete), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_cancel), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.weather_city_add_actions, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_weather, container, false);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (cityAdapter != null) {
            cityAdapter.setSelectionMode(false);
            cityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Selection mode is on before the action mode starts, and the list is redrawn to
                // reflect it.
                if(cityAdapter != null) {
                    cityAdapter.setSelectionMode(true);
                    onSelectAll();
                    cityAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.action_add:
                // Starts Settings for the pref_weather_city_add entry, using request code 100.
                Settings.startFromFragment(this, R.id.pref_weather_city_add, 100);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed.
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cityListView = (ListView) view.findViewById(R.id.lv_weather_city);
        cityAdapter = new CityListAdapter(getActivity());
        // Registers this fragment as the adapter's selection listener and lets the adapter handle
        // both taps and long presses.
        cityAdapter.setSelectionListener(this);
        cityListView.setOnItemClickListener(cityAdapter);
        cityListView.setOnItemLongClickListener(cityAdapter);
        cityListView.setAdapter(cityAdapter);
    }
    
}
