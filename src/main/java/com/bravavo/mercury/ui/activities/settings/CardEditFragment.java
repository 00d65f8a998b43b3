/*
 * Screen for reordering and selecting cards in a drag-and-sort list. onViewCreated finds the list
 * and wires a drag controller to it. onActivityCreated then builds the adapter in selection mode
 * and loads the cards, so the list field must exist before the adapter is attached. Drags and
 * selections report back through updateDisplayWarning. saveAndClose stores the new order, sends a
 * usage event for each selected card of five known types, and finishes the activity.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solnodex.CardFacade;
import com.solnodex.model.CardType;
import com.bravavo.mercury.R;
import com.bravavo.mercury.analytics.UsageEvents;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.bravavo.mercury.ui.activities.base.UnsavedChangesActivity;
import com.bravavo.mercury.ui.activities.filemanager.music.CardItem;

public class CardEditFragment extends Fragment {

    private CardEditAdapter adapter;
    private DragSortListView listView;

    public CardEditFragment()
    {
    }

    /**
     * Only activities that extend UnsavedChangesActivity get the flag. With no activity, or with
     * another activity type, the call does nothing.
     */
    final void updateDisplayWarning(boolean displayWarning)
    {
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof UnsavedChangesActivity))
            ((UnsavedChangesActivity)activity).setDisplayWarning(displayWarning);
    }

    public void saveAndClose()
    {
        // The order is saved from the adapter's current list, which drops have already rearranged
        // in place.
        CardFacade.saveCardOrder(adapter.getItems());
        if(adapter.getItems() != null)
        {
            for (CardItem item : adapter.getItems())
            {
                if (item.selected)
                {
                    // Selected card types other than these five are skipped without an event.
                    switch ((CardType) item.item)
                    {
                        case WEATHER:
                            UsageEvents.reportWeatherClick();
                            break;
                        case VIDEO:
                            UsageEvents.reportVideoClick();
                            break;
                        case NOVEL:
                            UsageEvents.reportNovelClick();
                            break;
                        case NEWS:
                            UsageEvents.reportNewsClick();
                            break;
                        case FAQ:
                            UsageEvents.reportFaqClick();
                            break;
                    }
                }
            }
        }
        // getActivity() is dereferenced here, so this must run while the fragment is attached.
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The list starts as null and is filled by loadItems below.
        adapter = new CardEditAdapter(this, getActivity(), null);
        // Selection mode must be on for taps to toggle items, because the adapter's onItemClick
        // ignores them otherwise.
        adapter.setSelectionMode(true);
        adapter.loadItems();
        listView.setOnItemClickListener(adapter);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_search_suggestion, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        listView = (DragSortListView)view.findViewById(R.id.lv_search_suggestion);
        // An alpha of 0.6 makes the row being dragged partly see-through.
        listView.setFloatAlpha(0.6F);
        listView.setDragEnabled(true);
        DragSortController dragController = new DragSortController(listView);
        // Drags start only from the view with id handle inside each row.
        dragController.setDragHandleId(R.id.handle);
        dragController.setSortEnabled(true);
        dragController.setDragInitMode(0);
        // Colour 0 is fully transparent ARGB, so the floating row gets no added background.
        dragController.setBackgroundColor(0);
        listView.setFloatViewManager(dragController);
        // The controller serves as both float view manager and touch listener, so it receives the
        // touches that begin a drag.
        listView.setOnTouchListener(dragController);
    }
}
