/*
 * Shows a two-row list of sync options, for bookmarks and speed dial, and flips the matching
 * browser preference each time a row is tapped. When the view is created, it reads both flags from
 * the browser preferences into fields and builds the adapter from the two label strings. It then
 * wires a click listener that maps the row position to a flag, writes the flipped value back and
 * asks the adapter to redraw.
 */
package com.bravavo.mercury.ui.activities.settings.connect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.model.adapter.ManageServicesAdapter;
import com.bravavo.mercury.preferences.PreferenceManager2;

public class ManageServicesFragment extends Fragment {
    /**
     * The adapter only receives the two labels here, so the list's rows come from those strings,
     * and the empty view is shown only if the adapter reports no items.
     */
    ManageServicesAdapter adapter;
    /**
     * These flags mirror the stored preferences and are rewritten on every tap, so each toggle
     * starts from the last value written.
     */
    boolean syncBookmark, syncSpeedDial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_mercury_connect_manage_services, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        syncBookmark = PreferenceManager2.getBrowserPreferences().isSyncBookmark();
        syncSpeedDial = PreferenceManager2.getBrowserPreferences().isSyncSpeedDial();

        adapter = new ManageServicesAdapter(getActivity(), new String[]{
                getString(R.string.mc_manage_services_activity_java_sync_bookmark),
                getString(R.string.mc_manage_services_activity_java_sync_speed_dial)});

        ListView lvServices = (ListView) view.findViewById(R.id.lv_services);
        lvServices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {
                // Position 0 is the bookmark row and 1 is the speed-dial row, matching the order
                // of the labels given to the adapter. Any other position changes nothing but still
                // reaches the redraw below.
                switch (pos) {
                    case 0:
                        syncBookmark = !syncBookmark;
                        PreferenceManager2.getBrowserPreferences().setSyncBookmark(syncBookmark);
                        break;
                    case 1:
                        syncSpeedDial = !syncSpeedDial;
                        PreferenceManager2.getBrowserPreferences().setSyncSpeedDial(syncSpeedDial);
                        break;
                }
                // Runs after every tap so the list is redrawn once the preference has been
                // written.
                adapter.notifyDataSetChanged();
            }
        });
        lvServices.setAdapter(adapter);
        lvServices.setEmptyView(view.findViewById(R.id.tv_empty));
    }
}
