/*
 * Lists the cards in their stored order through SettingsItemAdapter, and lets a tap open settings
 * for a card. The list view is found in onViewCreated and the adapter is attached in
 * onActivityCreated. onResume reloads the order, so changes made on the edit screen show when the
 * user returns. An options menu item opens that edit screen.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solnodex.CardFacade;
import com.bravavo.mercury.R;

public class CardPageManagerFragment extends Fragment
{

    private SettingsItemAdapter adapter;
    private ListView listView;

    public CardPageManagerFragment()
    {
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        adapter = new SettingsItemAdapter(this, getActivity(), CardFacade.getCardOrder());
        listView.setOnItemClickListener(adapter);
        listView.setAdapter(adapter);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        menuInflater.inflate(R.menu.cardpage_setting_actions, menu);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_card_page_manager, container, false);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
        case R.id.action_setting:
            // Settings.start receives the id of the card page edit setting. The return of true
            // below marks the menu item as handled.
            Settings.start(getActivity(), R.id.pref_dashboard_card_page_setting_edit);
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void onResume()
    {
        super.onResume();
        // Without this check, a resume that came before onActivityCreated built the adapter would
        // throw.
        if (adapter != null)
            adapter.setItems(CardFacade.getCardOrder());
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView)view.findViewById(R.id.list_view);
    }
}
