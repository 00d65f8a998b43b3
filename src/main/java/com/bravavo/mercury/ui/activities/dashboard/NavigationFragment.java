package com.bravavo.mercury.ui.activities.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.toolbox.Volley;
import com.bravavo.mercury.R;
import com.bravavo.mercury.events.Label;
import com.bravavo.mercury.model.adapter.NavigationAdapter;
import com.bravavo.mercury.model.items.SiteInfo;
import com.bravavo.mercury.ui.activities.MainActivity;
import com.bravavo.mercury.ui.activities.base.BaseFragment;
import com.bravavo.mercury.utils.icon.NavigationLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

/**
 * Dashboard page of navigation sites: the bundled navigation/navi_<CC>.json list (navi_EN.json as
 * fallback) under sticky category headers. A tap opens the site in the current tab.
 */
public class NavigationFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private NavigationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_navigation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isInitialized) {
            isInitialized = true;
            StickyGridHeadersGridView gridView = (StickyGridHeadersGridView) view.findViewById(R.id.grid);
            adapter = new NavigationAdapter(getActivity());
            SiteInfo[] items = NavigationLoader.getNavigationItems(getActivity(),
                    MainActivity.instance != null ? MainActivity.instance.getRequestQueue()
                            : Volley.newRequestQueue(getActivity()));
            if (items != null) {
                adapter.setItems(Arrays.asList(items));
            }
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SiteInfo site = (SiteInfo) adapter.getItem(position);
        // Header rows (visible flag) only hold the category; a site keeps its address in iconUrl.
        if (site != null && !site.isVisible()) {
            EventBus.getDefault().post(new Label(site.getIconUrl()));
        }
    }
}
