/*
 * Shared base for the two city-adding screens. It inflates one layout holding a hot-city grid, a
 * search box and a suggestion list, and hands these views to subclasses through protected fields.
 * The fields are set in onViewCreated, so subclasses wire their adapters later, in
 * onActivityCreated.
 */
package com.bravavo.mercury.ui.activities.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.MercuryUtils;

public class CityAddBaseFragment extends Fragment {
	
	protected GridView hotCityGrid;
	protected AutoCompleteTextView searchInput;
	protected ListView suggestionList;

	/**
	 * Shows the city-limit toast only when the flag is true; the adapters in this package pass
	 * true when the add call returns 2.
	 */
	protected void showCityLimitToast(boolean limitTag) {
		if(limitTag) {
			MercuryUtils.showToastId(R.string.toast_cardpage_limit_city_size);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_weather_city_add, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		hotCityGrid = (GridView) view.findViewById(R.id.gv_hot_city);
		searchInput = (AutoCompleteTextView) view.findViewById(R.id.et_city);
		suggestionList = (ListView) view.findViewById(R.id.lv_suggestion);
	} 
}
