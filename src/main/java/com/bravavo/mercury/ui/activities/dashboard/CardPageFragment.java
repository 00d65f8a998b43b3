package com.bravavo.mercury.ui.activities.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.ui.activities.base.BaseFragment;
import com.bravavo.mercury.ui.activities.dashboard.cards.CardAdapter;
import com.solnodex.CardFacade;

/**
 * Dashboard page of cards (weather, news, novels, videos, FAQ, card manager) in the saved order.
 * The card caches post message 0 to this page's handler when their data changed; the list is then
 * rebuilt from CardFacade. Each time the page comes back, the list is rebuilt and every card is asked to refresh.
 */
public class CardPageFragment extends BaseFragment {

    private CardAdapter adapter;

    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (adapter != null) {
                adapter.setItems(CardFacade.getInstance().buildCardList());
            }
            return true;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_card_page);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isInitialized) {
            isInitialized = true;
            adapter = new CardAdapter(getActivity(), CardFacade.getInstance());
            ((ListView) view.findViewById(R.id.list)).setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CardFacade.getInstance().setHandler(handler);
        // the card settings may have changed the cards' order or visibility meanwhile
        adapter.setItems(CardFacade.getInstance().buildCardList());
        CardFacade.getInstance().refreshAll();
    }

    @Override
    public void onPause() {
        CardFacade.getInstance().setHandler(null);
        super.onPause();
    }
}
